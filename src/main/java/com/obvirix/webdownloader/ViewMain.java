/*
 * Switches the main screen between the web page and the download list with three buttons. Home
 * shows the web view and navigates home, and the web button only shows it. The download button
 * first asks ViewDownload to rebuild its lists for the current page URL, then shows the download
 * view. showWeb and showDownload mirror each other: each highlights one toggle, greys the other,
 * swaps visibility, and shows the ad banner only on the web view.
 */
package com.obvirix.webdownloader;

import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdView;

public class ViewMain
	implements View.OnClickListener
{
	private MainActivity m_mainActivity;
	private ViewWeb m_ViewWeb;
	private ViewDownload m_ViewDownload;
	/**
	 * May be null, in which case banner visibility is never touched.
	 */
	private AdView m_adView;


	public ViewMain(MainActivity p_mainActivity, ViewWeb p_ViewWeb, ViewDownload p_ViewDownload, AdView p_adView)
	{
		m_mainActivity = p_mainActivity;
		m_ViewWeb = p_ViewWeb;
		m_ViewDownload = p_ViewDownload;
		m_adView = p_adView;

		m_mainActivity.findViewById(R.id.buttonHome).setOnClickListener(this);
		m_mainActivity.findViewById(R.id.buttonViewWeb).setOnClickListener(this);
		m_mainActivity.findViewById(R.id.buttonViewDownload).setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.buttonHome: 
		{
			showWeb();
			m_ViewWeb.goHome();
			break;
		}
		case R.id.buttonViewWeb:
		{
			showWeb();
			break;
		}

		case R.id.buttonViewDownload:
		{
			// The rebuild is started before switching so the list reflects the page currently
			// loaded in the web view.
			m_ViewDownload.updateList(m_ViewWeb.getWebUrl());
			showDownload();
			break;
		}
		}
	}

	public void showWeb()
	{
		// show web page
		m_mainActivity.findViewById(R.id.buttonViewWeb).setSelected(true);
		m_mainActivity.findViewById(R.id.buttonViewWeb).setBackgroundColor(Color.rgb(54, 104, 196));
		m_mainActivity.findViewById(R.id.buttonViewDownload).setSelected(false);
		m_mainActivity.findViewById(R.id.buttonViewDownload).setBackgroundColor(Color.rgb(96, 96, 96));

		View viewWeb = m_mainActivity.findViewById(R.id.viewWeb);
		View viewDownload = m_mainActivity.findViewById(R.id.viewDownload);

		viewWeb.setVisibility(View.VISIBLE);
		viewDownload.setVisibility(View.INVISIBLE);

		// The banner is visible only alongside the web page; showDownload hides it again.
		if (m_adView != null)
			m_adView.setVisibility(View.VISIBLE);
	}

	private void showDownload()
	{
		//show download page
		m_mainActivity.findViewById(R.id.buttonViewWeb).setSelected(false);
		m_mainActivity.findViewById(R.id.buttonViewWeb).setBackgroundColor(Color.rgb(96, 96, 96));
		m_mainActivity.findViewById(R.id.buttonViewDownload).setSelected(true);
		m_mainActivity.findViewById(R.id.buttonViewDownload).setBackgroundColor(Color.rgb(54, 104, 196));

		View viewWeb = m_mainActivity.findViewById(R.id.viewWeb);
		View viewDownload = m_mainActivity.findViewById(R.id.viewDownload);

		viewWeb.setVisibility(View.INVISIBLE);
		viewDownload.setVisibility(View.VISIBLE);

		if (m_adView != null)
			m_adView.setVisibility(View.INVISIBLE);
	}
}
