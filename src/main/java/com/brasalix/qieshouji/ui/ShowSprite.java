/*
 * An engine Node subclass that adds no state or behavior.
 */
package com.brasalix.qieshouji.ui;

import com.wiyun.engine.nodes.Node;

public class ShowSprite extends Node {

}
