package com.brasalix.qieshouji.vo;

//手机
public class PhoneVo {
	/**
	 * Values are taken as set; nothing here bounds hp or ties canCut to it.
	 */
	public int type;//手机类型
	public int hp;//血
	public boolean canCut;//是否可以切割
}
