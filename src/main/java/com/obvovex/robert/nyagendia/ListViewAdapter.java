/*
 * Feeds a list with one button per song showing "id. title" that opens Song with that song's
 * details when tapped. The constructor keeps the caller's list itself as songs and copies it into
 * allSongs. filter clears and refills songs from allSongs, then notifyDataSetChanged makes getView
 * redraw from the new contents.
 */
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
 * Adapter with one button per song. songs is the visible, filtered list. allSongs
 * is a full copy taken at construction that filter rebuilds from.
 */
public class ListViewAdapter extends BaseAdapter {

    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    private List<SongsInfo> songs = null;
    private ArrayList<SongsInfo> allSongs;

    public ListViewAdapter(Context context, List<SongsInfo> songs) {
        mContext = context;
        // The same List object as the caller's, not a copy, so filter's clear and add calls also
        // change the caller's list.
        this.songs = songs;
        inflater = LayoutInflater.from(mContext);
        this.allSongs = new ArrayList<SongsInfo>();
        // Copied here so the full set survives songs being cleared by filter.
        this.allSongs.addAll(songs);
    }

    public class ViewHolder {
        Button button;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public SongsInfo getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id refers to a place in the current filtered list, not to
        // a song.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row view already carries its ViewHolder as its tag, so the button is looked
        // up only when a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_item, null);
            // Locate the button in listview_item.xml
            holder.button = view.findViewById(R.id.tfStanza);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the song number and title on the button
        holder.button.setText(songs.get(position).getId() + ". " +
                songs.get(position).getTitle());
        // Set on every bind, so a recycled button always opens the song now at this position
        // rather than the one it showed before.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext.getApplicationContext(), Song.class);
                //decrypting song
                String title = songs.get(position).getTitle();
                String stanza = songs.get(position).getStanza();
                String eng_title = songs.get(position).getEnglishTitle();
                // Same algorithm and keys as Favorites and Edit: the stanza is always decrypted,
                // the English title only when non-empty.
                stanza = Util.decrypt("DES", "200@rock", stanza);
                if (!eng_title.isEmpty()) {
                    eng_title = Util.decrypt("DES", "@rock200", eng_title);
                }
                // Appending "" passes the id as a String extra.
                intent.putExtra("number", songs.get(position).getId() + "");
                intent.putExtra("title", title);
                intent.putExtra("stanza", stanza);
                intent.putExtra("midi", songs.get(position).getMidi());
                intent.putExtra("eng_title", eng_title);
                intent.putExtra("eng_number", songs.get(position).getEngNumber());
                intent.putExtra("doh", songs.get(position).getDoh());
                intent.putExtra("author", songs.get(position).getAuthor());
                intent.putExtra("topic", songs.get(position).getTopic());
                intent.putExtra("notes", songs.get(position).getNotes());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    // Filters the songs by title or number
    public void filter(String charText) {
        // Titles are upper-cased too, making the title match case-insensitive; ids are matched by
        // substring, so "2" keeps ids 2, 12 and 20.
        charText = charText.toUpperCase();
        // Cleared first so results never pile up across calls; an empty query then restores every
        // song.
        songs.clear();
        // An empty query restores the full list from allSongs.
        if (charText.length() == 0) {
            songs.addAll(allSongs);
        } else {
            for (SongsInfo song : allSongs) {
                if (song.getTitle().toUpperCase().contains(charText)
                        || song.getId().contains(charText)) {
                    songs.add(song);
                }
            }
        }
        // Without this the ListView keeps showing the old rows even though songs has changed.
        notifyDataSetChanged();
    }

}
