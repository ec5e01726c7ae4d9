/*
 * IntentService that runs load, expand and save requests one at a time on its worker thread, while
 * cancel requests act at once in onStartCommand. Each request first stores an in-progress status
 * through setStatus and then works on the static currentPlaylist and on the loader or expander
 * field. It ends with a final status and a local broadcast carrying that status, the file name or
 * the playlist id. Expand and save read currentPlaylist, so a load or an earlier expand must have
 * stored one first. Other components poll the stored status through readStatus and the is helpers.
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

// Loads, expands and saves playlists in the background. The current status is kept in
// SharedPreferences and the outcome of each operation is reported through local broadcasts.
public class Shoutcastradio_1581756605_d61dcebc40_PlaylistManager extends IntentService {

	/**
	 * Every action and broadcast name starts with this prefix, so changing it changes the names
	 * that senders and receivers must match.
	 */
	public static String getActionPrefix() {
		return "com.prinenix.radiomexico.Shoutcastradio_1581756605_d61dcebc40.PlaylistManager.";
	}
	
	// Playlist loading, expanding and saving
	// Status variables
    private static final String    statusPreferenceFile = "com.prinenix.radiomexico.Shoutcastradio_1581756605_d61dcebc40.PlaylistManager";
    /**
     * An instance field, so the static readStatus cannot reach it and spells the same key out
     * itself; renaming the key means changing both places.
     */
    private final String           statusKey =            "STATUS";
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * writes the status on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	
	// Broadcasts
	public static final String BROADCAST_PREFIX = getActionPrefix() + "broadcast.";
	/**
	 * Each broadcast action is the action prefix, then broadcast., then a fixed name, so receivers
	 * must register for the full string built here.
	 */
	public static final String SAVED_BROADCAST  = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	public static final String LOADED_BROADCAST = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	public static final String UNLOADED_BROADCAST = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	public static final String EXPANDED_BROADCAST = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	/**
	 * Sent for every failure and cancellation of load, expand and save; receivers tell the cases
	 * apart only by the EXTRA_STATUS value.
	 */
	public static final String ERR_BROADCAST   = BROADCAST_PREFIX + "ERROR";
	
	/**
	 * Set in onCreate, before any intent reaches the worker, and used by every send below.
	 * Broadcasts therefore reach only receivers registered with LocalBroadcastManager in this
	 * app's process.
	 */
	private LocalBroadcastManager broadcastManager;
	
	// Actions
	static final String ACTION_LOAD_PLAYLIST = getActionPrefix() + "action.LOAD";
	static final String ACTION_SAVE_PLAYLIST = getActionPrefix() + "action.SAVE";
	static final String ACTION_EXPAND_PLAYLIST = getActionPrefix() + "action.EXPAND";
	
	static final String ACTION_CANCEL_PLAYLIST = getActionPrefix() + "action.CANCEL";
	
	// Intent data
	public final static String EXTRA_FILENAME = "com.prinenix.radiomexico.PlaylistManager.extra.FILENAME";
	
	/**
	 * Extras use a prefix without the station part, unlike actions and broadcasts, so each
	 * station's manager reads the same extra names. Only the load action reads this one, as a
	 * long.
	 */
	public final static String EXTRA_MAX_AGE_MILLISECS = "com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS";
	// The playlist ID is sent in the PLAYLIST_LOADED / PLAYLIST_EXPANDED broadcasts
	// and, when known, in the ERROR broadcast
	public final static String EXTRA_PLAYLIST_ID =       "com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID";
	// The status is in the extra fields of the ERROR and PLAYLIST_NOT_LOADED broadcasts
	public final static String EXTRA_STATUS =            "com.prinenix.radiomexico.PlaylistManager.extra.STATUS";

	// extras for EXPAND_PLAYLIST intent
    // FILES_RES_ID, TITLES_RES_ID, DESCRIPTIONS_RES_ID, TRACK_TYPES_RES_ID: resource IDs of
    //              String arrays holding the file names, titles, descriptions and track types
    //              of the items to expand
    // SAVE_AFTER_EXPANDING: if true, the result of expanding will be saved into a file
    //              whose name is specified in the string extra EXTRA_FILENAME
    public final static String EXTRA_FILES_RES_ID =  "com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID";
    public final static String EXTRA_TITLES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID";
    public final static String EXTRA_DESCRIPTIONS_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public final static String EXTRA_TRACK_TYPES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public final static String EXTRA_SAVE_AFTER_EXPANDING =  "com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING";


    // Private fields to control loading, expanding and saving
	private volatile Playlist.PlaylistLoader         loader;
	/**
	 * Replaced only by the expand action, whereas loader is replaced by every load and save.
	 * Cancel requests and onDestroy read both fields on the main thread, so after a load the
	 * expander seen there may belong to an earlier expansion.
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Set on the main thread and read on the worker thread. It is never reset, so later load and
	 * expand requests handled by this instance report as cancelled.
	 */
	private volatile boolean cancelled;

    /**
     * Static so the playlist outlives the service instance. It is replaced after a successful load
     * or expand and read by expand and save.
     */
    private         static Playlist currentPlaylist;

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public Shoutcastradio_1581756605_d61dcebc40_PlaylistManager() {
		super("Shoutcastradio_1581756605_d61dcebc40_PlaylistManager");
	}

    /**
     * Lets other code swap the playlist that the next expand or save reads; each of those actions
     * takes whatever is stored when it starts.
     */
    static void setCurrentPlaylist(Playlist  value) {
        currentPlaylist = value;
    }

    static Playlist  getCurrentPlaylist() {
        return currentPlaylist;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast helper dereferences this field, and the service lifecycle calls onCreate
		// before any intent is handled.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader used for saving is not cancelled, so a file write in progress can finish. A
		// read in progress is marked cancelled.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		// Only a pending or running expander is cancelled; a finished one is left as it is.
		if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// IntentService runs queued intents one at a time, so a cancel handled in onHandleIntent
		// would wait behind the job it should stop.
		if (intent != null && ACTION_CANCEL_PLAYLIST.equals(intent.getAction())) {
			// The worker checks this flag after each load and before an expand starts, so it takes
			// effect even when no loader or expander has been created yet.
			cancelled = true;
            if (loader != null)
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if (expander != null)
                expander.cancel();
			this.stopSelf();
		}
		
		// The cancel intent is still queued and reaches onHandleIntent, which ignores it.
		return super.onStartCommand(intent, flags, startId);
	} 
	
	
    @Override
	protected void onHandleIntent(Intent intent) {
		String action;
		// Holds the outcome of whichever action runs; only a value that passes the cancellation
		// checks is stored or broadcast.
		Playlist playlist = null;
		if (intent == null) {
			return;
		}
		else  {
			action = intent.getAction();
			
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				// Stored before the file name is checked, so isLoadingOrExpanding reports true
				// from the moment the request is handled.
				setStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// The default maximum age is one day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
				long maxAgeMS = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (fileName == null || "".equals(fileName)) {  // no file name given, return immediately
					setStatus(PlaylistStatus.ERROR_LOADING);
                    // A null name adds no EXTRA_FILENAME extra, while an empty name is still sent
                    // as an empty string.
                    broadcastError(fileName, null);
                    return;
				}
				// Returns a playlist only once the status is FRESH. Otherwise it returns null with
				// STALE, NOT_FOUND or ERROR_LOADING stored, or with LOADING left in place for a
				// cancelled loader.
				playlist = loadPlaylist(fileName, maxAgeMS);
				// Cancellation is checked after loading, so a cancel that arrives during the read
				// reports CANCELLED_LOADING and drops any playlist that was read.
				if (cancelled || (loader != null && loader.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fileName, null);

				} else {
					if (playlist != null) {
                        // The only place a load replaces currentPlaylist; a stale or missing file
                        // leaves the previous one.
                        finishPlaylistLoaded(playlist, fileName);
					}
					else  {
                        // The status is whatever loadPlaylist left, for example STALE or
                        // NOT_FOUND. Receivers read it from EXTRA_STATUS.
                        Intent outIntent = new Intent();
                        outIntent.setAction(UNLOADED_BROADCAST);
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        outIntent.putExtra(EXTRA_STATUS, status.name());
                        outIntent.putExtra(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.EXTRA_FILENAME, fileName);
                        broadcastManager.sendBroadcast(outIntent);
                    }
				}
				return;
			}
			else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				// Stored before any check, so isExpanding and isSavingOrExpanding are true even
				// for a request that fails at once.
				setStatus(PlaylistStatus.EXPANDING);

                // The static field is taken once, so a reassignment while expanding doesn't change
                // which playlist is expanded.
                Playlist original = currentPlaylist;
                if (original == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // Taken before expanding so every error broadcast below can still name the
                // playlist.
                String playlistId = original.id;
				// All four resource IDs are required. 0 is not a valid resource ID, and
				// getStringArray throws Resources.NotFoundException for it.
				int filesRID =             intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titlesRID =            intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int infoRID =              intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResId =      intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

				// May be null. Example: with no EXTRA_FILENAME and EXTRA_SAVE_AFTER_EXPANDING set
				// to true, saveAfterExpanding becomes true because null is not equal to the empty
				// string. savePlaylist later reports ERROR_SAVING with no file-name extra.
				String fileName =          intent.getStringExtra(EXTRA_FILENAME);
				boolean saveAfterExpanding = false;
				// An empty file name turns saving off, whatever EXTRA_SAVE_AFTER_EXPANDING says.
				if (!"".equals(fileName))
					saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				
				// Checked before any resources are read, so nothing is built for a request handled
				// after a cancel.
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, original.id);
                    playlist = null;
                    return;
				} else {
					Resources res = getResources();
					if (res != null)  {
	                    // A new expander per request, built from the original's id and name and
	                    // stored in the field so a cancel can reach it while expand runs.
	                    expander = new Playlist.PlaylistExpander(original.id, original.name);
	                    if (expander == null)
	                    	playlist = null;
	                    else {
		    				String[] filenames = res.getStringArray(filesRID);
		    				String[] titles = res.getStringArray(titlesRID);
		    				String[] info = res.getStringArray(infoRID);
		    				String[] trackTypes = res.getStringArray(trackTypesResId);
		    				// The header fields of the original are copied so the expanded
		    				// playlist keeps them.
		    				expander.description = original.description;
		    				expander.location = original.location;
		    				expander.author = original.author;
		    				expander.imageUrl = original.imageUrl;
		    				
		    		        // A cancel that arrives while expand runs is seen only by the
		    		        // isCancelled check below, which discards this result.
		    		        playlist = expander.expand(filenames, titles, info, trackTypes).build();
	                    }
					}
	                else playlist = null;
				}
				// Returns before currentPlaylist is touched, so a cancelled expansion leaves the
				// previous playlist in place.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
				}
				
				if (playlist != null)  {
					// Stored before AudioService and the receivers are told, so isExpanding is
					// already false for them.
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService receives the original playlist. currentPlaylist is replaced
					// with the expanded one only below.
					AudioService.onPlaylistExpanded(original);
                    if (playlist != null) {
                        Intent outIntent = new Intent();
                        outIntent.setAction(EXPANDED_BROADCAST);
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Replaced before the broadcast so receivers calling getCurrentPlaylist
                        // already get the expanded playlist.
                        currentPlaylist = playlist;
                        outIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(outIntent);
                    }
					// Runs after the EXPANDED broadcast. The status then moves on to SAVING, and a
					// separate SAVED or ERROR broadcast follows.
					if (saveAfterExpanding)
                        savePlaylist(playlist, fileName);
				}
				else
                {
					// Reached when getResources returned null or build produced null.
					// currentPlaylist keeps the unexpanded original, and the broadcast carries its
					// id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
				}						
				return;
			}
			else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				// Written here and again inside savePlaylist once its arguments pass, so a
				// rejected save goes straight from SAVING to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

                // Saves whatever playlist is current. A null playlist gives ERROR_SAVING.
                playlist = currentPlaylist;
                // No cancellation check follows: a cancel request can mark the previous loader,
                // but savePlaylist replaces that field before writing.
                savePlaylist(playlist, intent.getStringExtra(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.EXTRA_FILENAME));
                return;
            }
            else if (ACTION_CANCEL_PLAYLIST.equals(action)) {
				// Cancellation is handled in onStartCommand
				return;
			}
		}
    }

    /**
     * Sends LOADED with the file name and the playlist id. The status stays FRESH as loadPlaylist
     * left it, and AudioService has already been told inside loadPlaylist.
     */
    private void finishPlaylistLoaded(Playlist playlist, String fileName) {
        Intent intent = new Intent();
        intent.setAction(LOADED_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Set before the broadcast so receivers see the loaded playlist through
        // getCurrentPlaylist.
        Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.currentPlaylist = playlist;
        intent.putExtra(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.EXTRA_FILENAME, fileName);
        intent.putExtra(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Reads in two steps: load fills the loader and its timestamp, and only a header that passes
     * the age test leads to getPlaylist. A cancelled loader sets no status here, so LOADING stays
     * until onHandleIntent writes CANCELLED_LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMS) {
        // Stored in the field before load runs so onStartCommand and onDestroy can mark this
        // loader cancelled while it reads.
        loader = new Playlist.PlaylistLoader();
        Playlist.PlaylistLoader newLoader = loader;
        Playlist playlist = null;
		if (newLoader != null)  {
            try {
				// The time is taken before the header is read. Age = now − header timestamp.
				long now = System.currentTimeMillis();
				loader.load(this, fileName);
				if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
		    	// A cancelled or failed header read returns null; a failed one is ERROR_LOADING.
		    	if (!loader.isCancelled() && !loader.hasFailed()) {
		    		long playlistAge = now - loader.timestamp;
					// A maximum age of 0 or less skips the check. A timestamp in the future counts
					// as stale. Example: 86,400,000 allowed and 90,000,000 ms old → STALE, null
					// returned.
					if (maxAgeMS > 0 && (playlistAge < 0 || playlistAge > maxAgeMS))
						setStatus(PlaylistStatus.STALE);
					else  {
						// Read everything from file here and now
						playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // Runs before onHandleIntent checks for cancellation, so AudioService
                        // hears of the playlist even when that check then reports
                        // CANCELLED_LOADING and no LOADED broadcast is sent.
                        AudioService.onPlaylistLoaded(playlist);
					}
				}
            } catch (FileNotFoundException e) {
				// Caught before IOException, its superclass, so a missing file is NOT_FOUND rather
				// than ERROR_LOADING, and neither case returns a playlist.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        // Checked before the loader field is replaced, so a rejected save leaves that field as it
        // was.
        if (playlist == null || fileName == null || "".equals(fileName))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
            return;
        }
        else {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the field, so cancel requests and onDestroy act on this save loader.
            loader = new Playlist.PlaylistLoader(playlist);
            // Should not happen but let's be sure
            if (loader == null)
            {
                return;
            }
            else
            {
                try {
                    // SAVED and its broadcast follow only a save that returns normally. Any
                    // IOException gives ERROR_SAVING and an error broadcast instead, both with the
                    // file name.
                    loader.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(fileName, null);
                }
            }
        }
	}
	
	/**
	 * The field feeds the broadcasts, and the stored copy lets other components query the state
	 * through readStatus.
	 */
	private void setStatus(PlaylistStatus newStatus) {
        // The field is written first so a broadcast sent right after reads the same value, and
        // saveStatus then stores the copy.
        status = newStatus;
		saveStatus(statusKey, newStatus);
	}
	
	private void saveStatus(String key, PlaylistStatus value) {
		// Same private file that readStatus opens; the status is kept as the enum's name string.
		SharedPreferences prefs = getSharedPreferences(statusPreferenceFile, MODE_PRIVATE);
		if (prefs != null)  {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				// commit() writes synchronously, so readStatus sees the new value once setStatus
				// returns.
				editor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(
                statusPreferenceFile, Context.MODE_PRIVATE);
		// "STATUS" must match statusKey, which is where setStatus writes.
		if (prefs != null && prefs.contains("STATUS"))
        {
			// valueOf accepts only exact PlaylistStatus names, and setStatus always stores name()
			// values, so anything it wrote parses back.
			playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return playlistStatus;
	}
	
	/**
	 * These helpers read the stored copy rather than the service field, so any ContextWrapper can
	 * ask even when no service instance exists.
	 */
	static boolean isExpanding(ContextWrapper context)  {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context)  {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

    static boolean isSavingOrExpanding(ContextWrapper context)  {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

	/**
	 * Explicit intent for this service class. The file name is not checked here, and a null or
	 * empty one makes the load action report ERROR_LOADING.
	 */
	static Intent createLoadIntent(Context context, String fileName)  {
		Intent intent = new Intent(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.ACTION_LOAD_PLAYLIST,
                null, context, Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.class);
		intent.putExtra(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.EXTRA_FILENAME, fileName);
		// A maximum age of 0 disables the staleness check
		intent.putExtra(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Carries only the file name; the SAVED status is already stored when this is sent.
	 */
	private void broadcastSaved(String fileName)  {
        Intent outIntent = new Intent();
        outIntent.setAction(SAVED_BROADCAST);
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
        outIntent.putExtra(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(outIntent);
    }

    /**
     * The file name and playlist id are each added only when not null, so receivers must allow for
     * either being missing.
     */
    private void broadcastError(String fileName, String playlistID)  {
        Intent outIntent = new Intent();
        outIntent.setAction(ERR_BROADCAST);
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Callers call setStatus first, so this carries the outcome being reported.
        outIntent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null)
            outIntent.putExtra(Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.EXTRA_FILENAME, fileName);
        if (playlistID != null)
            outIntent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        broadcastManager.sendBroadcast(outIntent);
    }


}
