/*
 * Wraps a list adapter and appends one pending row while more data may still arrive. When a row
 * near the end is drawn, getView starts an AppendTask that runs cacheInBackground off the UI
 * thread; its boolean result says whether more data remains. Back on the UI thread,
 * appendCachedData merges the data, or onException decides whether to keep going. The pending view
 * and task are then cleared and the list is refreshed. Only one task runs at a time, because
 * getView starts one only while appendTask is null.
 */
package com.jalrolix.vtracking.utils.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.commonsware.cwac.adapter.AdapterWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EndlessAdapter extends AdapterWrapper {

	abstract protected boolean cacheInBackground()
			throws Exception;

	abstract protected void appendCachedData();
	
	private View pendingView=null;
	private AppendTask appendTask=null;
	/**
	 * Atomic because AppendTask writes it from the background thread while getCount and getView
	 * read it on the UI thread.
	 */
	private AtomicBoolean keepOnAppending=new AtomicBoolean(true);
	private int pendingResource=-1;
	
	private Context context;
	public boolean continueLoad= true;
	public EndlessAdapter(Context context, ListAdapter wrapped,
			int pendingResource) {
		super(wrapped);
		this.context=context;
		this.pendingResource=pendingResource;
	}
	
	public EndlessAdapter(BaseAdapter wrapped) {
		super(wrapped);
	}

	public EndlessAdapter(ListAdapter wrapped) {
		super(wrapped);
	}
	
	@Override
	public int getCount() {
		if (keepOnAppending.get()) {
			return (super.getCount() + 1); // one more for "pending"
		}

		return (super.getCount());
	}

	@Override
	public int getItemViewType(int position) {
		// The pending row sits at the wrapped count; giving it IGNORE_ITEM_VIEW_TYPE keeps it out
		// of view recycling.
		if (position == getWrappedAdapter().getCount()) {
			return (IGNORE_ITEM_VIEW_TYPE);
		}

		return (super.getItemViewType(position));
	}

	@Override
	public int getViewTypeCount() {
		return (super.getViewTypeCount() + 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// handle loading, one append at a time
		if((position+4)>=super.getCount() && keepOnAppending.get() && continueLoad && appendTask == null){
			appendTask = new AppendTask();
			appendTask.execute();
		}
		
		// The extra row that getCount counts is the pending row, an empty wrapped adapter too.
		if (position == super.getCount() && keepOnAppending.get()) {
			//handle call load more
			if (pendingView == null) {
				// The first pending view is inflated lazily. Later calls only show or hide it,
				// following continueLoad.
				pendingView = getPendingView(parent);
			}else {
				//show only when load new
				if(continueLoad){
					pendingView.setVisibility(View.VISIBLE);
				}else {
					pendingView.setVisibility(View.GONE);
				}
			}
			return (pendingView);
		}
		
		return (super.getView(position, convertView, parent));
	}

	protected boolean onException(View pendingView, Exception e) {
		return (false);
	}

	protected View getPendingView(ViewGroup parent) {
		
		if (context == null) {
			// Only the three-argument constructor sets context, so the other two constructors need
			// this method overridden.
			throw new RuntimeException(
					"You must either override getPendingView() or "
							+ "supply a pending View resource via the "
							+ "constructor");
		}
		/* *
		 *  Load pending view
		 */
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return (inflater.inflate(pendingResource, parent, false));
	}

	protected Context getContext() {
		return (context);
	}
	
	class AppendTask extends AsyncTask<Void, Void, Exception> {
		protected Exception doInBackground(Void... params) {
			Exception result = null;

			try {
				keepOnAppending.set(cacheInBackground());
			} catch (Exception e) {
				result = e;
			}

			return (result);
		}

		protected void onPostExecute(Exception e) {
			if (e == null) {
				appendCachedData();
			} else {
				// The default onException returns false, so one failure stops appending for good.
				keepOnAppending.set(onException(pendingView, e));
			}

			pendingView = null;
			appendTask = null;
			// getCount is read again, so the pending row disappears once keepOnAppending is false.
			notifyDataSetChanged();
		}
	}
}
