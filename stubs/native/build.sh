#!/bin/sh
# Builds the four empty stand-in libraries of WiEngine into the folder given ($1).
set -e
mkdir -p "$1"
for lib in wiskia wiengine wiengine_binding wisound; do
	gcc -shared -fPIC -o "$1/lib$lib.so" "$(dirname "$0")/engine.c"
done
