/*
 * Lists news rows read from the local database, attaching to each the path of its first media
 * entry. It hands the tapped item, as a Serializable extra, to NewsDetailActivity.
 */
package decora.app_standard;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import decora.app_standard.adapter.NewsAdapter;
import decora.app_standard.objects.ObjNews;

import java.util.ArrayList;

import library.decora.DBAdapter;

/**
 * The published news, newest first, each with its first image; a tap opens NewsDetailActivity.
 */
public class NewsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the product-list layout for its title view and ListView.
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString("TITLE"));
        // Final so the click listener can map a tapped position back to its ObjNews.
        final NewsAdapter adapter = new NewsAdapter(getActivity());
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        ArrayList<ObjNews> news = new ArrayList<ObjNews>();
        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        Cursor cur = dba.getNewsData();
        // The counter bounds the walk to getCount rows, with moveToNext advancing the cursor once
        // per row.
        for (int i = 0; i < cur.getCount(); i++, cur.moveToNext()) {
            ObjNews item = new ObjNews();
            // Columns are looked up by name, so a renamed column in the query makes getColumnIndex
            // return -1 and the read fails.
            item.ID = cur.getString(cur.getColumnIndex("ID"));
            item.TITLE = cur.getString(cur.getColumnIndex("Title"));
            item.DESC = cur.getString(cur.getColumnIndex("Description"));
            item.TIME = cur.getString(cur.getColumnIndex("PublishedDate"));
            // One extra query runs per news row, so the connection must stay open until the loop
            // ends.
            Cursor media = dba.getNewsMedia(item.ID);
            // Column 1 of the first media row becomes the thumbnail path; a row without media gets
            // "", not null.
            item.THUMB = media.getCount() > 0 ? media.getString(1) : "";
            news.add(item);
        }
        dba.close();
        adapter.addAll(news);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Passing the whole ObjNews works because it is Serializable.
                intent.putExtra("Data", adapter.getItem(position));
                startActivity(intent);
            }
        });
        return view;
    }
}
