package com.jalrolix.vtracking.view;

/**
 * Broadcast action codes are instance fields, so an instance is needed to read them.
 */
public class ActionConstant {
	// TODO register new action in this class, if using broadcast.
	public final int BROADCAST_UPDATE_ME = 0 ;
	public final int BROADCAST_UPDATE_NUM_COMMENT =  1;
	
	public ActionConstant( ){
	}
}
