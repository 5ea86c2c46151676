/*
 * Adapts a list of SiteListData to rows, filling each row's display-name and URL text views from
 * one entry. It reads entries from its own reference to the same list given to ArrayAdapter, so
 * later changes to that list show up once the adapter is notified. Rows are recycled: when a
 * convertView is passed in, it is reused and only its two text views are rewritten.
 */
package com.obvirix.webdownloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SiteListAdaptor extends ArrayAdapter<SiteListData> {

    private ArrayList<SiteListData> mList;
    private Context mContext;
    private int mResource;
    private LayoutInflater mInflater;

    public SiteListAdaptor(Context context, int layoutResource, ArrayList<SiteListData> objects) {
        super(context, layoutResource, objects);

        mContext = context;
        mResource = layoutResource;
        mList = objects;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteListData siteData = mList.get(position);

        if (convertView == null) {
            // Inflating with a null parent means the root layout params from the resource are not
            // applied against the list.
            convertView = mInflater.inflate(mResource, null);
        }

        // For a null entry the row is returned as it is, so a recycled row can still show a
        // previous entry's text.
        if (siteData != null) {
            TextView tvDisplayName = (TextView) convertView.findViewById(R.id.textViewDisplay);
            tvDisplayName.setText(siteData.getDisplayName());
            TextView tvSiteUrl = (TextView) convertView.findViewById(R.id.textViewSiteUrl);
            tvSiteUrl.setText(siteData.getLink());
        }

        return convertView;
    }
}
