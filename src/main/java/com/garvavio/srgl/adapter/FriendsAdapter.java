/*
 * Binds MyFriends rows to Android's built-in two-line list item: text1 shows the name and text2
 * the stored date string, so a row reads, for example, 张三 over 1990-3-7. The adapter holds the
 * caller's List object rather than a copy of it. The caller therefore changes that list and then
 * notifies the adapter for the rows to follow.
 */
package com.garvavio.srgl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavio.srgl.DB.MyFriends;

import java.util.List;

/**
 * MainActivity's rows: each friend's name over the birthday. It keeps the list it is given, which
 * the activity refills in place.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ViewHolder> {
    private List<MyFriends> myFriendsList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView date;

        ViewHolder(View view) {
            super(view);
            // These are the ids inside simple_list_item_2, the layout inflated in
            // onCreateViewHolder. Another layout would need other ids here.
            name = view.findViewById(android.R.id.text1);
            date = view.findViewById(android.R.id.text2);
        }
    }

    public FriendsAdapter(List<MyFriends> myFriendsList) {
        this.myFriendsList = myFriendsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyFriends myFriends = myFriendsList.get(position);
        holder.name.setText(myFriends.getName());
        holder.date.setText(myFriends.getDate());
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so the row count follows its current
        // contents.
        return myFriendsList.size();
    }
}
