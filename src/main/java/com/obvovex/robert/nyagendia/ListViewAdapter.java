package com.obvovex.robert.nyagendia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with one button per song. worldpopulationlist is the visible, filtered list. arraylist
 * is a full copy taken at construction that filter rebuilds from.
 */
public class ListViewAdapter extends BaseAdapter {

    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    private List<SongsInfo> worldpopulationlist = null;
    private ArrayList<SongsInfo> arraylist;

    public ListViewAdapter(Context context, List<SongsInfo> worldpopulationlist) {
        mContext = context;
        // The caller's list is kept by reference, and filter clears and refills it, so the caller
        // sees the filtered contents too.
        this.worldpopulationlist = worldpopulationlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<SongsInfo>();
        this.arraylist.addAll(worldpopulationlist);
    }

    public class ViewHolder {
        Button rank;
    }

    @Override
    public int getCount() {
        return worldpopulationlist.size();
    }

    @Override
    public SongsInfo getItem(int position) {
        return worldpopulationlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position in the current filtered list, not the song id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_item, null);
            // Locate the button in listview_item.xml
            holder.rank = view.findViewById(R.id.tfStanza);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the song number and title on the button
        holder.rank.setText(worldpopulationlist.get(position).getId() + ". " +
                worldpopulationlist.get(position).getTitle());
        // The listener is reattached on every bind. A recycled view then opens the song now at its
        // position, not the one it first showed.
        holder.rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext.getApplicationContext(), Song.class);
                //decrypting song
                String title = worldpopulationlist.get(position).getTitle();
                String stanza = worldpopulationlist.get(position).getStanza();
                String eng_title = worldpopulationlist.get(position).getEnglishTitle();
                stanza = Util.decrypt("DES", "200@rock", stanza);
                if (!eng_title.isEmpty()) {
                    eng_title = Util.decrypt("DES", "@rock200", eng_title);
                }
                intent.putExtra("number", worldpopulationlist.get(position).getId() + "");
                intent.putExtra("title", title);
                intent.putExtra("stanza", stanza);
                intent.putExtra("midi", worldpopulationlist.get(position).getMidi());
                intent.putExtra("eng_title", eng_title);
                intent.putExtra("eng_number", worldpopulationlist.get(position).getEngNumber());
                intent.putExtra("doh", worldpopulationlist.get(position).getDoh());
                intent.putExtra("author", worldpopulationlist.get(position).getAuthor());
                intent.putExtra("topic", worldpopulationlist.get(position).getTopic());
                intent.putExtra("notes", worldpopulationlist.get(position).getNotes());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    // Filters the songs by title or number
    public void filter(String charText) {
        // Uppercasing both sides makes the title match case-insensitive. The id is matched as a
        // plain substring, so "12" matches ids 12, 112 and 120.
        charText = charText.toUpperCase();
        worldpopulationlist.clear();
        // An empty query restores the full list from arraylist.
        if (charText.length() == 0) {
            worldpopulationlist.addAll(arraylist);
        } else {
            for (SongsInfo wp : arraylist) {
                if (wp.getTitle().toUpperCase().contains(charText)
                        || wp.getId().contains(charText)) {
                    worldpopulationlist.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
