/*
 * Handles playlist LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast, while CANCEL is acted on at once in
 * onStartCommand on the main thread. The static currentPlaylist carries a playlist between
 * requests, so a LOAD or setCurrentPlaylist must come before an EXPAND or SAVE. setStatus keeps
 * each status in a volatile field, read when broadcasts are built, and in the PREFSKEY preferences
 * file, which getLoadStatus and the isExpanding, isLoading and isSaving helpers read. The loader
 * and expander fields expose the running work so that a cancel can reach it.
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

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Shoutcastradio_1581757571_930ac871ef_PlaylistManager extends IntentService
{
    /**
     * Name of the preferences file that holds the persisted status; the static readers below must
     * open the same file.
     */
    static private final String PREFSKEY = "com.prinenix.radiomexico."
    + "Shoutcastradio_1581757571_930ac871ef.PlaylistManager";

    /**
     * Every ACTION_ and BROADCAST_ constant starts with this prefix. The EXTRA_ keys use a shorter
     * one and do not.
     */
    static public String getActionPrefix()
    {
        return "com.prinenix.radiomexico."
            + "Shoutcastradio_1581757571_930ac871ef.PlaylistManager.";
    }

    /**
     * Set in onCreate, which the framework runs before any intent arrives, so every broadcast
     * helper can use it without a check.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * Volatile because the worker thread writes it while onDestroy and onStartCommand read it on
     * the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set only by a cancel request and never cleared in this class, so later requests handled by
     * this instance also see it as true.
     */
    private volatile boolean cancelled;

    /**
     * Replaced by every load and every save; cancel and onDestroy act on whichever loader is
     * current, even one that has finished.
     */
    private volatile Playlist.PlaylistLoader loader;

    /**
     * Created per EXPAND request and kept afterwards; the LOAD branch also checks its
     * isCancelled().
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Static hand-off between requests: LOAD and EXPAND replace it, while EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;

    /**
     * Lets another component choose the playlist that the next EXPAND or SAVE request reads.
     */
    static void setCurrentPlaylist( Playlist _playlist )
    {
        currentPlaylist = _playlist;
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    public Shoutcastradio_1581757571_930ac871ef_PlaylistManager()
    {
        // The name passed to super names the worker thread that runs onHandleIntent.
        super( "Shoutcastradio_1581757571_930ac871ef_PlaylistManager" );
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance( this );
    }

    @Override
    public void onDestroy()
    {
        // A save in progress is left to finish. Only a pending or running load is marked
        // cancelled, while an expander is cancelled in every case.
        if( status != PlaylistStatus.SAVING )
        {
            if( loader != null && ( loader.isPending() || loader.isRunning() ) )
            {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if( expander != null && ( expander.isPending() || expander.isRunning() ) )
        {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand( Intent _intent, int _flags, int _startId )
    {
        // This runs on the main thread before the intent is queued, so a cancel takes effect at
        // once instead of waiting behind the current request.
        if( _intent != null
            && ACTION_CANCEL.equals( _intent.getAction() ) )
        {
            cancelled = true;
            // Either field can be null if no load or expansion has run in this instance.
            if( loader != null )
            {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if( expander != null )
            {
                expander.cancel();
            }
            // stopSelf() without a start id stops the service even if requests are still queued.
            stopSelf();
        }
        // Calling super queues the intent for onHandleIntent, including CANCEL, which does nothing
        // there.
        return super.onStartCommand( _intent, _flags, _startId );
    }

    /**
     * Runs on the worker thread, one intent at a time in arrival order. Each LOAD, EXPAND or SAVE
     * that returns normally sends at least one local broadcast, and an EXPAND that saves
     * afterwards sends a second one.
     */
    @Override
    protected void onHandleIntent( Intent _intent )
    {
        if( _intent != null )
        {
            String action = _intent.getAction();
            if( ACTION_LOAD.equals( action ) )
            {
                // Stored first so getLoadStatus reports a load in progress while it runs.
                setStatus( PlaylistStatus.LOADING );

                // The filename is echoed back, when non-null, in every broadcast this branch
                // sends, so receivers can match results to requests.
                String filename = _intent.getStringExtra( EXTRA_FILENAME );
                // Defaults to 86,400,000 ms (24 h) when the extra is absent. A value of 0 or less
                // turns the age check off.
                long maxAgeMillis = _intent.getLongExtra(
                    EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000 );

                // Rejected before any loader is created; BROADCAST_ERROR then carries
                // ERROR_LOADING, plus the empty filename if it was empty rather than null.
                if( filename == null || "".equals( filename ) )
                {
                    setStatus( PlaylistStatus.ERROR_LOADING );
                    broadcastError( filename, null );
                }
                else
                {
                    // loadPlaylist leaves FRESH, STALE, NOT_FOUND or ERROR_LOADING in status, or
                    // LOADING when the loader was cancelled without failing.
                    Playlist loadedPlaylist =
                        loadPlaylist( filename, maxAgeMillis );

                    // Cancellation is checked after the load returns, so a cancelled request
                    // reports CANCELLED_LOADING through BROADCAST_ERROR even if a playlist came
                    // back.
                    if( cancelled
                        || ( loader != null && loader.isCancelled() )
                        || ( expander != null && expander.isCancelled() ) )
                    {
                        setStatus( PlaylistStatus.CANCELLED_LOADING );
                        broadcastError( filename, null );
                    }
                    // generate broadcast intent containing info about loaded
                    // playlist
                    else if( loadedPlaylist != null )
                    {
                        if( loadedPlaylist != null )
                        {
                            // Only a FRESH load reaches here, since every other loadPlaylist
                            // outcome returns null.
                            Intent bcastIntent = new Intent();
                            bcastIntent.setAction( BROADCAST_PLAYLIST_LOADED );
                            bcastIntent
                                .addCategory( Intent.CATEGORY_DEFAULT );
                            // The current playlist is stored before sending, so receivers calling
                            // getCurrentPlaylist get this one.
                            setCurrentPlaylist( loadedPlaylist );
                            bcastIntent.putExtra( EXTRA_FILENAME, filename );
                            bcastIntent.putExtra( EXTRA_PLAYLIST_ID,
                                loadedPlaylist.id );
                            broadcaster.sendBroadcast( bcastIntent );
                        }
                    }
                    // broadcast information about error loading playlist
                    else
                    {
                        // A load that ran but gave nothing is reported with PLAYLIST_NOT_LOADED
                        // rather than BROADCAST_ERROR, unlike the empty-filename and cancelled
                        // cases.
                        Intent bcastIntent = new Intent();
                        bcastIntent.setAction( BROADCAST_PLAYLIST_NOT_LOADED );
                        bcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                        // Carries the status loadPlaylist left behind: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        bcastIntent.putExtra( EXTRA_STATUS, status.name() );
                        bcastIntent.putExtra( EXTRA_FILENAME, filename );
                        broadcaster.sendBroadcast( bcastIntent );
                    }
                }
            }
            else if( ACTION_EXPAND.equals( action ) )
            {
                // Stored before the playlist check, so even a request with no current playlist
                // passes through EXPANDING.
                setStatus( PlaylistStatus.EXPANDING );
                // Expands whatever playlist is current, so a LOAD or setCurrentPlaylist must have
                // run first.
                Playlist playlist = getCurrentPlaylist();
                String playlistId;
                Playlist expandedPlaylist = null;
                int filesId, titlesId, descriptionsId, trackTypesId;
                String filename;
                boolean saveAfter;

                if( playlist != null )
                {
                    // Captured so later error broadcasts can name the playlist after expansion
                    // fails or is cancelled.
                    playlistId = playlist.id;
                }
                else
                {
                    // With no current playlist, the error broadcast carries neither a filename nor
                    // a playlist id.
                    setStatus( PlaylistStatus.ERROR_EXPANDING );
                    broadcastError( null, null );
                    return;
                }

                // All four ids default to 0, which is never a valid resource id, so the caller
                // must supply every one.
                filesId = _intent.getIntExtra( EXTRA_FILES_ID, 0 );
                titlesId = _intent.getIntExtra( EXTRA_TITLES_ID, 0 );
                descriptionsId = _intent.getIntExtra( EXTRA_DESCRIPTIONS_ID, 0 );
                trackTypesId =
                    _intent.getIntExtra( EXTRA_TRACK_TYPES_ID, 0 );
                filename = _intent.getStringExtra( EXTRA_FILENAME );
                // A null filename passes this check. savePlaylist then rejects it with
                // ERROR_SAVING.
                saveAfter =
                    !"".equals( filename )
                        && _intent.getBooleanExtra(
                            EXTRA_SAVE_AFTER_EXPANDING, false );

                // A cancel seen earlier by this instance stops the request before any resource is
                // read or any expander is created.
                if( cancelled )
                {
                    setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                    broadcastError( null, playlist.id );
                    return;
                }
                else if( playlist != null )
                {
                    Resources res = getResources();
                    String[] saFiles = null, saTitles = null, saDescriptions =
                        null, saTrackTypes = null;

                    if( res != null )
                    {
                        // Assigned to the field before expand() runs so onStartCommand or
                        // onDestroy can cancel it mid-expansion. The constructor takes the id and
                        // title, and the remaining metadata is copied below.
                        expander =
                            new Playlist.PlaylistExpander(
                                playlistId,
                                playlist.title );

                        if( expander != null )
                        {
                            // A missing or wrong resource id makes getStringArray throw out of
                            // onHandleIntent, leaving the stored status at EXPANDING with no
                            // broadcast sent.
                            saFiles = res.getStringArray( filesId );
                            saTitles = res.getStringArray( titlesId );
                            saDescriptions =
                                res.getStringArray( descriptionsId );
                            saTrackTypes = res.getStringArray( trackTypesId );

                            expander.description = playlist.description;
                            expander.imageUrl = playlist.imageUrl;
                            expander.author = playlist.author;
                            expander.genre = playlist.genre;
                            // All four arrays go to expand() together, and build() yields the
                            // Playlist that replaces the current one if no cancel arrives.
                            expandedPlaylist =
                                expander.expand( saFiles, saTitles,
                                    saDescriptions, saTrackTypes ).build();
                        }
                    }
                }

                // Checked before the null test so that cancellation during expansion reports
                // CANCELLED_EXPANDING, whatever expand() returned.
                if( expander != null && expander.isCancelled() )
                {
                    setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                    broadcastError( null, playlistId );
                    return;
                }
                if( expandedPlaylist != null )
                {
                    setStatus( PlaylistStatus.EXPANDED );
                    // AudioService gets the playlist as it was before expansion, and is told
                    // before receivers get PLAYLIST_EXPANDED.
                    AudioService.onPlaylistExpanded( playlist );
                    if( expandedPlaylist != null )
                    {
                        Intent bcastIntent = new Intent();
                        bcastIntent.setAction( BROADCAST_PLAYLIST_EXPANDED );
                        bcastIntent
                            .addCategory( Intent.CATEGORY_DEFAULT );
                        // The expanded playlist replaces the current one before the broadcast and
                        // before any save.
                        setCurrentPlaylist( expandedPlaylist );
                        bcastIntent.putExtra( EXTRA_PLAYLIST_ID,
                            expandedPlaylist.id );
                        broadcaster.sendBroadcast( bcastIntent );
                    }
                    // Saving moves the status on from EXPANDED to SAVING and then to SAVED or
                    // ERROR_SAVING.
                    if( saveAfter )
                    {
                        savePlaylist( expandedPlaylist, filename );
                    }
                }
                else
                {
                    // Reached when getResources() returned null or no expanded playlist was built;
                    // the broadcast names the playlist id but no filename.
                    setStatus( PlaylistStatus.ERROR_EXPANDING );
                    broadcastError( null, playlistId );
                }
            }
            else if( ACTION_SAVE.equals( action ) )
            {
                // Set here and again inside savePlaylist, so even a save rejected for missing
                // input passes through SAVING before ERROR_SAVING.
                setStatus( PlaylistStatus.SAVING );
                // The current playlist is null if nothing was loaded or set, and savePlaylist
                // reports that as ERROR_SAVING.
                savePlaylist( getCurrentPlaylist(), 
                    _intent.getStringExtra( EXTRA_FILENAME ) );
            }
            else if( ACTION_CANCEL.equals( action ) )
            {
                // cancelling is handled in onStartCommand
                ;
            }
        }
    }

    /**
     * Returns the playlist only when the load succeeds and is young enough; otherwise it returns
     * null and leaves the reason in status.
     */
    private Playlist loadPlaylist( String _filename, long _maxAgeMillis )
    {
        // Assigned to the field before load() so a cancel on the main thread can reach this loader
        // while it reads.
        loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if( loader != null )
        {
            try
            {
                // Taken before loading so the time spent reading does not count toward the file's
                // age.
                long now = System.currentTimeMillis();
                loader.load( this, _filename );
                // After a cancel without failure the status is still LOADING when this returns,
                // and onHandleIntent then replaces it with CANCELLED_LOADING.
                if( loader.hasFailed() ) setStatus( PlaylistStatus.ERROR_LOADING );
                // A cancelled or failed load returns null; only a failure changes the status.
                if( loader.isCancelled() || loader.hasFailed() )
                {
                    ;
                }
                else
                {
                    // An age equal to the maximum still counts as fresh; only a larger one is
                    // stale, for example 86,400,001 against 86,400,000.
                    long fileAgeMillis = now - loader.timestamp;
                    // A negative age, meaning a modification time in the future, also counts as
                    // stale. Example: with a max of 86,400,000 and a file 25 h old, the age is
                    // 90,000,000, so the status is STALE and no playlist is returned.
                    if( _maxAgeMillis > 0
                        && ( fileAgeMillis < 0 || fileAgeMillis > _maxAgeMillis ) )
                    {
                        setStatus( PlaylistStatus.STALE );
                    }
                    else
                    {
                        // Only this branch returns a playlist.
                        playlist = loader.getPlaylist( this );
                        setStatus( PlaylistStatus.FRESH );
                        // AudioService is told of the playlist before onHandleIntent sends
                        // PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded( playlist );
                    }
                }
            }
            catch( FileNotFoundException e )
            {
                // FileNotFoundException is an IOException, so its catch must come before the
                // general one.
                setStatus( PlaylistStatus.NOT_FOUND );
            }
            catch( IOException e )
            {
                e.printStackTrace();
                setStatus( PlaylistStatus.ERROR_LOADING );
            }
        }
        return playlist;
    }

    /**
     * Writes the playlist through a new loader and reports either SAVED with
     * BROADCAST_PLAYLIST_SAVED or ERROR_SAVING with BROADCAST_ERROR; each call sends exactly one
     * of the two.
     */
    private void savePlaylist( Playlist _playlist, String _filename )
    {
        // A null playlist or a null or empty filename is reported as ERROR_SAVING before anything
        // is written.
        if( _playlist == null || _filename == null
            || "".equals( _filename ) )
        {
            setStatus( PlaylistStatus.ERROR_SAVING );
            broadcastError( _filename, null );
            return;
        }
        
        setStatus( PlaylistStatus.SAVING );
        // This replaces any load-time loader. While the status is SAVING, onDestroy leaves it
        // running.
        loader =
            new Playlist.PlaylistLoader( _playlist );
        if( loader == null )
        {
            return;
        }
        try
        {
            // SAVED is stored only after save() returns, so a throw skips it and the saved
            // broadcast.
            loader.save( this, _filename );
            setStatus( PlaylistStatus.SAVED );
            broadcastSaved( _filename );
        }
        catch( IOException e )
        {
            e.printStackTrace();
            setStatus( PlaylistStatus.ERROR_SAVING );
            broadcastError( _filename, null );
        }
    }

    /**
     * Kept both in memory and in preferences, so other components can read it through
     * getLoadStatus.
     */
    private void setStatus( PlaylistStatus _s )
    {
        // The field is written first, so a broadcastError that follows reads the new status.
        status = _s;
        saveStatus( STATUS, _s );
    }

    /**
     * Stores the enum's name under _key in PREFSKEY, the file getLoadStatus reads; only the STATUS
     * key is written in this class.
     */
    private void saveStatus( String _key, PlaylistStatus _s )
    {
        SharedPreferences prefs =
            getSharedPreferences( PREFSKEY, MODE_PRIVATE );
        if( prefs != null )
        {
            SharedPreferences.Editor edit = prefs.edit();
            if( edit != null )
            {
                edit.putString( _key, _s.name() );
                // commit() writes synchronously on the worker thread, so the stored status is
                // current before any broadcast that follows.
                edit.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN if nothing has been stored. valueOf throws on a name that no enum constant
     * matches, so renaming a constant breaks reading older stored values.
     */
    static PlaylistStatus getLoadStatus( ContextWrapper _ctx )
    {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs =
            _ctx.getSharedPreferences( PREFSKEY, MODE_PRIVATE );
        if( prefs != null && prefs.contains( STATUS ) )
        {
            result =
                PlaylistStatus.valueOf( prefs.getString( STATUS,
                    PlaylistStatus.UNKNOWN.name() ) );
        }
        return result;
    }

    /**
     * Reads the persisted value, so it reflects the last status written even after the service has
     * stopped.
     */
    static boolean isExpanding( ContextWrapper _ctx )
    {
        return getLoadStatus( _ctx ) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as loading.
     */
    static boolean isLoading( ContextWrapper _ctx )
    {
        PlaylistStatus result = getLoadStatus( _ctx );
        return result == PlaylistStatus.LOADING
            || result == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as saving, since an expand request may save afterwards.
     */
    static boolean isSaving( ContextWrapper _ctx )
    {
        PlaylistStatus result = getLoadStatus( _ctx );
        return result == PlaylistStatus.SAVING
            || result == PlaylistStatus.EXPANDING;
    }

    /**
     * A max age of 0 disables the age check, so a file of any age loads as FRESH.
     */
    static Intent createLoadIntent( Context _ctx, String _filename )
    {
        // An explicit intent for this service; passing it to startService queues a LOAD on the
        // worker thread.
        Intent loadIntent =
            new Intent( ACTION_LOAD, null, _ctx,
                Shoutcastradio_1581757571_930ac871ef_PlaylistManager.class );
        loadIntent.putExtra( EXTRA_FILENAME, _filename );
        loadIntent.putExtra(
            EXTRA_MAX_AGE_MILLISECS, 0L );
        return loadIntent;
    }

    /**
     * Sent only after save() returns; it carries the filename but neither a status nor a playlist
     * id.
     */
    private void broadcastSaved( String _filename )
    {
        Intent bcastIntent = new Intent();
        bcastIntent.setAction( BROADCAST_PLAYLIST_SAVED );
        bcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
        bcastIntent.putExtra( EXTRA_FILENAME, _filename );
        broadcaster.sendBroadcast( bcastIntent );
    }

    /**
     * Always carries the current status name. The filename and playlist id are added only when
     * non-null.
     */
    private void broadcastError( String _resource, String _playlistId )
    {
        Intent bcastIntent = new Intent();
        bcastIntent.setAction( BROADCAST_ERROR );
        bcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
        bcastIntent.putExtra( EXTRA_STATUS, status.name() );
        if( _resource != null )
        {
            bcastIntent.putExtra( EXTRA_FILENAME, _resource );
        }
        if( _playlistId != null )
        {
            bcastIntent.putExtra( EXTRA_PLAYLIST_ID, _playlistId );
        }
        broadcaster.sendBroadcast( bcastIntent );
    }

    /**
     * Spelled out in full but equal to getActionPrefix() followed by action.LOAD; the same holds
     * for the other actions and broadcasts, and the two must stay in step.
     */
    public static final String ACTION_LOAD =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.action.LOAD";

    public static final String ACTION_EXPAND =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.action.EXPAND";

    public static final String ACTION_SAVE =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.action.SAVE";

    public static final String ACTION_CANCEL =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.action.CANCEL";

    /**
     * Receivers filter on these full action strings; every broadcast sent here also carries
     * CATEGORY_DEFAULT.
     */
    public static final String BROADCAST_PLAYLIST_LOADED =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.broadcast.PLAYLIST_LOADED";

    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    public static final String BROADCAST_PLAYLIST_EXPANDED =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    public static final String BROADCAST_PLAYLIST_SAVED =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.broadcast.PLAYLIST_SAVED";

    public static final String BROADCAST_ERROR =
        "com.prinenix.radiomexico.Shoutcastradio_1581757571_930ac871ef.PlaylistManager.broadcast.ERROR";

    /**
     * Int extras holding string-array resource ids for EXPAND; all four are required, since the
     * default 0 names no resource. The key text ends in RES_ID, unlike the constant names.
     */
    public static final String EXTRA_FILES_ID =
        "com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID";

    public static final String EXTRA_TITLES_ID =
        "com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID";

    public static final String EXTRA_DESCRIPTIONS_ID =
        "com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    public static final String EXTRA_TRACK_TYPES_ID =
        "com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Read by LOAD, SAVE and an EXPAND that saves, and echoed in broadcasts when non-null.
     */
    public static final String EXTRA_FILENAME =
        "com.prinenix.radiomexico.PlaylistManager.extra.FILENAME";

    /**
     * A long in milliseconds; when absent it defaults to 86,400,000, and 0 or less turns the age
     * check off.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS =
        "com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * A boolean read only by EXPAND, and ignored when the filename is empty.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
        "com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Set on LOADED and EXPANDED broadcasts, and on error broadcasts when a playlist id is known.
     */
    public static final String EXTRA_PLAYLIST_ID =
        "com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Holds a PlaylistStatus name on ERROR and PLAYLIST_NOT_LOADED broadcasts.
     */
    public static final String EXTRA_STATUS =
        "com.prinenix.radiomexico.PlaylistManager.extra.STATUS";

    /**
     * Key inside the PREFSKEY file.
     */
    private static final String STATUS = "STATUS";

}
