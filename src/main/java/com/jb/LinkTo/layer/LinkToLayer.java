package com.jb.LinkTo.layer;

import com.brasalix.sweetnijia.MainActivity;

public class LinkToLayer extends basicLayer
{
	public LinkToLayer(MainActivity main)
	{
		super(main);
	}
}
