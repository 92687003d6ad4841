/*
 * Feeds users into the simple-user rows by copying them into a new ArrayList<SimpleUser>, so later
 * changes to the caller's list are not seen.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;

import com.mimedor.goodnight.models.SimpleUser;
import com.mimedor.goodnight.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's friends (浮动好友): the simple user rows over a list of users.
 */
public class FriendAdapter extends SimpleUserAdapter {

	public FriendAdapter(Context context, List<User> users) {
		super(context, new ArrayList<SimpleUser>(users));
	}
}
