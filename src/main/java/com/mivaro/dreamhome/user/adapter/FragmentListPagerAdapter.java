package com.mivaro.dreamhome.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.p;

import java.util.List;

/**
 * FragmentList适配器
 * 
 */
public class FragmentListPagerAdapter extends p {

	private List<Fragment> fragments;

	public FragmentListPagerAdapter(m fragmentManager,
			List<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int index) {
		return fragments.get(index);
	}

	@Override
	public int b() {
		return fragments.size();
	}

}
