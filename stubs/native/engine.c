/* Stand-in for WiEngine's native libraries (wiskia, wiengine, wiengine_binding, wisound): empty
   shared libraries, so that MainActivity's System.loadLibrary calls succeed. The engine's work is
   done by the Java stand-in in stubs/java. */
int wiengine_stand_in;
