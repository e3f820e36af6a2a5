// Stand-in for WiEngine's SpriteEx (an atlas sprite); the same as Sprite here.
package com.wiyun.engine.nodes;

public class SpriteEx extends Sprite {
}
