/*
 * Runs playlist jobs off the main thread as an IntentService. Each LOAD, EXPAND or SAVE intent
 * goes through onHandleIntent, which drives a Playlist.PlaylistLoader or Playlist.PlaylistExpander
 * and reports the outcome as local broadcasts. Results are shared through the static current
 * playlist, so later intents such as SAVE work on what LOAD or EXPAND left there. Every status
 * change is also written to SharedPreferences, so the static helpers can query progress from other
 * components without a reference to the service. CANCEL is acted on in onStartCommand, so it can
 * interrupt a job that is already running.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Shoutcastradio_1581755172_980daa2547_PlaylistManager extends IntentService
{
	// Data management - current playlist, save/load/expand
	private static Playlist currentPlaylist = null;
	/**
	 * Static, so the playlist outlives each service instance; LOAD and EXPAND replace it only on
	 * success, and SAVE and EXPAND read it.
	 */
	static void setCurrentPlaylist(Playlist cp) {currentPlaylist = cp;}
	static Playlist getCurrentPlaylist() {return currentPlaylist; }
	
	// Status
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// Private class members
	private volatile boolean cancelled;
	/**
	 * Both workers are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Holds the loader from the last load or save; savePlaylist replaces it with a loader wrapping
	 * the playlist being saved.
	 */
	private volatile Playlist.PlaylistLoader loader;
	
	// Broadcasting updates to the UI
	private LocalBroadcastManager broadcastManager;

	
	public Shoutcastradio_1581755172_980daa2547_PlaylistManager() 
	{
		super("Shoutcastradio_1581755172_980daa2547_PlaylistManager");
	}

    @Override
    public void onCreate() 
    {
        super.onCreate();  
		// Broadcasts stay inside this app's process; every result, error and save notice goes
		// through this manager.
		broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() 
    {
    	// The loader also performs saving, so while the status is "saving" 
    	//   it is allowed to complete
		if (status != PlaylistStatus.SAVING) {
	    	// Skipping this while SAVING lets a save that is in progress finish, because the same
	    	// loader field holds the saving loader.
	    	if ( (loader != null) && (loader.isPending() || loader.isRunning()) ) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	    	}
		}
	    if ( (expander != null) && (expander.isPending() || expander.isRunning()) ) {
	    	expander.cancel();
	    }
		super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (intent != null) {
	        final String action = intent.getAction();
	        // onStartCommand runs on the main thread before the intent is queued, so CANCEL
	        // reaches the running job at once instead of waiting behind it in the queue.
	        if ((Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "action.CANCEL").equals(action)) {
	        	cancelled = true;
	        	if (loader != null) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	        	if (expander != null) expander.cancel();
	        	stopSelf();
	        }
    	}
    	// The CANCEL intent is still queued by super; onHandleIntent ignores it when it arrives.
    	return super.onStartCommand(intent, flags, startId);
    }
    
	@Override
	protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ((Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "action.LOAD").equals(action)) {
        		setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                // The default is 86400000 ms, which is 24 hours; createLoadIntent always passes 0,
                // which turns the age check off in loadPlaylist.
                final long maxPlaylistAge = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);
                if ( (filename == null) || "".equals(filename) ) {
            		setStatus(PlaylistStatus.ERROR_LOADING);
                	broadcastError(filename, null);
                } else {
	                final Playlist newPlaylist = loadPlaylist(filename, maxPlaylistAge);
	    			// Cancellation from any source wins over a loaded result, so a playlist read
	    			// before a CANCEL arrived is dropped and current playlist is left unchanged.
	    			if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled()) ) {
	    				setStatus(PlaylistStatus.CANCELLED_LOADING);
	    				broadcastError(filename, null);
	    			} else if (newPlaylist != null) {
	                    // Playlist found; notify the listener
	    				if (newPlaylist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The shared playlist is replaced before the broadcast is sent, so
							// receivers that call getCurrentPlaylist see the new one.
							setCurrentPlaylist(newPlaylist);
							broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
							broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
	                	}
	                } else {
	                    // Playlist not loaded; notify the listener
	                    final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries why nothing was returned: STALE, NOT_FOUND or ERROR_LOADING.
						broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
						broadcastManager.sendBroadcast(broadcastIntent);
	                }
                }
            } else if ((Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "action.EXPAND").equals(action)) {
        		setStatus(PlaylistStatus.EXPANDING);
            	Playlist p = getCurrentPlaylist();
            	Playlist expandedPlaylist = null;
        		String playlist_id = null;
            	if (p != null) {
            		playlist_id = p.id;
	                // A missing resource id defaults to 0, which getStringArray below cannot
	                // resolve as a resource.
	                final int filesResId =  intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
	                final int titlesResId =  intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
	                final int descriptionsResId =  intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
	                final int trackTypesResId =  intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
	            	final String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
	            	// A null filename still passes this test; savePlaylist then reports
	            	// ERROR_SAVING.
	            	final boolean saveAfterExpanding = intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) && (!"".equals(filename));
	            	// This catches a CANCEL that arrived before expansion started; the check after
	            	// expand catches one that arrived during it.
	            	if (cancelled) {
	    				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	        			broadcastError(null, playlist_id);
	        			return;
	            	} else if (p != null) {
		                Resources resources = getResources();
		                if (resources != null) {
			    			expander = new Playlist.PlaylistExpander(p.id, p.name);
			    			if (expander != null ) {
			    				final String[] files = resources.getStringArray(filesResId);
			    				final String[] titles = resources.getStringArray(titlesResId);
			    				final String[] descriptions = resources.getStringArray(descriptionsResId);
			    				final String[] trackTypes = resources.getStringArray(trackTypesResId);
			    				expander.author = p.author;
			    				expander.description = p.description;
			    				expander.genre = p.genre;
			    				expander.imageUrl = p.imageUrl;
			    				// The expander is given the current playlist's id, name, author,
			    				// description, genre and image, so only the tracks come from the
			    				// four string arrays.
			    				expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
			    			}
		                }
	            	}
	    			// The expanded result is thrown away once cancelled, leaving current playlist
	    			// unchanged.
	    			if (expander != null && expander.isCancelled()) {
	    				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	        			broadcastError(null, playlist_id);
	    				return;
	    			}
	        		if (expandedPlaylist != null) {
                		setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(p);
	                    if (expandedPlaylist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(expandedPlaylist);
							broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
	                	}
	        			// Saving happens after the EXPANDED broadcast, so receivers hear of the
	        			// expansion before the save finishes and sends its own SAVED or ERROR
	        			// broadcast.
	        			if (saveAfterExpanding) {
	        				savePlaylist(expandedPlaylist, filename);
	        			}
                	} else {
	            		setStatus(PlaylistStatus.ERROR_EXPANDING);
	                	broadcastError(null, playlist_id);
	                }
            	} else {
            		// No current playlist means nothing to expand; the error broadcast then
            		// carries no playlist id.
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
                	broadcastError(null, playlist_id);
            	}
            } else if ((Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "action.SAVE").equals(action)) {
        		setStatus(PlaylistStatus.SAVING);
            	Playlist pToSave = getCurrentPlaylist();
            	final String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
            	// Saves whatever LOAD or EXPAND last left in current playlist; with none,
            	// savePlaylist reports ERROR_SAVING.
            	savePlaylist(pToSave, filename);
            } else if ((Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "action.CANCEL").equals(action)) {
				// Cancellation is handled in onStartCommand
            }
        }
    }
    
    /**
     * Returns the playlist only when the load succeeded, was not cancelled and is fresh enough; in
     * every other case it returns null and the status tells why.
     */
    private Playlist loadPlaylist(String filename, long maxPlaylistAge) {
    	Playlist p = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before the load, so the time spent loading does not count toward the
				// playlist's age.
				long timestamp = System.currentTimeMillis();
		        loader.load(this, filename);
		        if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
		        // If the load was cancelled or interrupted, p stays null; an interrupted load is
		        // ERROR_LOADING.
		        if ((!loader.isCancelled()) && (!loader.hasFailed())) {  // initial loading not cancelled or interrupted
					long ageOfPlaylistMS = timestamp - loader.timestamp;
			        // A maxPlaylistAge of 0 or less accepts any age. Otherwise a negative age,
			        // from a save time later than now, is also stale. Example: with the default
			        // 86400000, a playlist saved 90000000 ms earlier becomes STALE and p stays
			        // null.
			        if ( (maxPlaylistAge > 0) && ((ageOfPlaylistMS < 0) || (ageOfPlaylistMS > maxPlaylistAge)) ) {   
			            setStatus(PlaylistStatus.STALE);
			        } else {
						p = loader.getPlaylist(this);
			            setStatus(PlaylistStatus.FRESH);
			            AudioService.onPlaylistLoaded(p);
			        }
		        }
		    } catch (FileNotFoundException e) {
		        // Checked before IOException because FileNotFoundException is its subclass; a
		        // missing file gives NOT_FOUND rather than ERROR_LOADING.
		        setStatus(PlaylistStatus.NOT_FOUND);
		    } catch (IOException e) {
		        e.printStackTrace();
		        setStatus(PlaylistStatus.ERROR_LOADING);
		    }
		}
		return p;
    }
    
	private void savePlaylist(Playlist p, String filename) 
	{
		// An empty filename counts as missing, the same rule the LOAD path applies.
		if ( (p == null) || (filename == null) || "".equals(filename) ) {
	        setStatus(PlaylistStatus.ERROR_SAVING);
	        broadcastError(filename, null);
		} else {
			// SAVING is set again so that onDestroy leaves the new loader running even when the
			// save comes from the EXPAND path.
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(p);
			if (loader == null) {
				return;
			} else {
				try {
			        loader.save(this, filename);
			        // SAVED is set only after save returns without an IOException, and the SAVED
			        // broadcast follows the status change.
			        setStatus(PlaylistStatus.SAVED);
			        broadcastSaved(filename);
			    } catch (IOException e) {
			        e.printStackTrace();
	        		setStatus(PlaylistStatus.ERROR_SAVING);
	                broadcastError(filename, null);
			    }			
			}
		}
	}
	
    private void setStatus(PlaylistStatus newStatus) 
    {
    	// The field feeds the STATUS extra of broadcasts; the preference copy feeds getStatus in
    	// other components.
    	status = newStatus;
    	saveStatus("STATUS", newStatus);
    }

	private void saveStatus(String key, PlaylistStatus status) 
	{
	    SharedPreferences settings = getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755172_980daa2547.PlaylistManager", MODE_PRIVATE);
	    if (settings != null) {
		    SharedPreferences.Editor editor = settings.edit();
		    if (editor != null) {
		    	editor.putString(key, status.name());
		    	// commit writes synchronously, so a getStatus call made after setStatus returns
		    	// reads the new value.
		    	editor.commit();
		    }
	    }
	}
	
	/**
	 * Reads the status last written by any instance of the service, or UNKNOWN if it has never
	 * run.
	 */
	static PlaylistStatus getStatus(ContextWrapper c) {
		PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
	    SharedPreferences settings = c.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755172_980daa2547.PlaylistManager", MODE_PRIVATE);
	    if ((settings != null) && (settings.contains("STATUS"))) {
	    	return PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
	    }
	    return defaultStatus;
	}
	
	static boolean isExpanding(ContextWrapper c) {
		return PlaylistStatus.EXPANDING == getStatus(c);
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper c) {
		PlaylistStatus s = getStatus(c);
		return (PlaylistStatus.LOADING == s || PlaylistStatus.EXPANDING == s);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper c) {
		PlaylistStatus s = getStatus(c);
		return (PlaylistStatus.SAVING == s || PlaylistStatus.EXPANDING == s);
	}

	/**
	 * Builds an explicit LOAD intent for this service with a max age of 0, so a load started
	 * through it never comes back STALE.
	 */
	static Intent createLoadIntent(Context c, String filename) 
	{
	    final Intent intent = new Intent(Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "action.LOAD", null, c, Shoutcastradio_1581755172_980daa2547_PlaylistManager.class);
	    intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
	    intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", (long)0);
		return intent;
	}
	
	private void broadcastSaved(String filename)
	{
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_SAVED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	private void broadcastError(String filename, String playlistId) 
	{
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Shoutcastradio_1581755172_980daa2547_PlaylistManager.getActionPrefix() + "broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reads the status field, so callers set the error status before calling this.
		broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null) broadcastIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	public static String getActionPrefix() {
		// The trailing dot lets callers append names such as "action.LOAD" or "broadcast.ERROR" to
		// form the full action string.
		return "com.prinenix.radiomexico.Shoutcastradio_1581755172_980daa2547.PlaylistManager.";
	}
}
