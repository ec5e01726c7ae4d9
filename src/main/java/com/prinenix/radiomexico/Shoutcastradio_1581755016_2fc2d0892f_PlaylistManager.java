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
 * Loads, expands and saves the shared playlist on the IntentService worker thread, one intent at a
 * time. Results go out as local broadcasts and the status is also stored in preferences. Fields
 * touched from both threads are volatile, because CANCEL arrives on the main thread while a job
 * runs.
 */
public class Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager extends IntentService
{
    private LocalBroadcastManager broadcastManager;
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander playlistExpander;
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile PlaylistStatus status;

    public Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager()
    {
        // The name is only the worker thread's name.
        super("Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        sharedPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist()
    {
        return sharedPlaylist;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A loader that is saving is not cancelled, so a write in progress is allowed to finish;
        // the expander is always cancelled.
        if(status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning()))
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if(playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    /**
     * CANCEL is handled here on the main thread, so it takes effect while a queued job is still
     * running in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        if(intent != null)
        {
            String s = intent.getAction();
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.CANCEL".equals(s))
            {
                // This flag stays set for the rest of this service instance.
                cancelled = true;
                if(playlistLoader != null)
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if(playlistExpander != null)
                    playlistExpander.cancel();
                stopSelf();
            }
        }
        // CANCEL is still queued afterwards, where onHandleIntent ignores it.
        return super.onStartCommand(intent, i, j);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent != null)
        {
            String s = intent.getAction();
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.LOAD".equals(s))
            {
                setStatus(PlaylistStatus.LOADING);
                String s3 = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                // Default max age 0x5265c00 = 86,400,000 ms, one day; createLoadIntent sends 0,
                // which turns the age check off.
                long l = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
                // A null or empty filename ends in ERROR_LOADING without reading anything.
                if(s3 != null && !"".equals(s3))
                {
                    Playlist playlist = loadPlaylist(s3, l);
                    // Any of the three cancel sources discards a loaded playlist and leaves
                    // sharedPlaylist unchanged.
                    if(!cancelled && (playlistLoader == null || !playlistLoader.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled()))
                    {
                        if(playlist != null)
                        {
                            Intent intent1 = new Intent();
                            intent1.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            intent1.addCategory("android.intent.category.DEFAULT");
                            // sharedPlaylist is set before the broadcast so receivers calling
                            // getCurrentPlaylist get the new one.
                            sharedPlaylist = playlist;
                            intent1.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s3);
                            intent1.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            broadcastManager.sendBroadcast(intent1);
                        } else
                        {
                            Intent intent2 = new Intent();
                            intent2.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            intent2.addCategory("android.intent.category.DEFAULT");
                            // STATUS holds whatever loadPlaylist left: STALE, NOT_FOUND or
                            // ERROR_LOADING.
                            intent2.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
                            intent2.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s3);
                            broadcastManager.sendBroadcast(intent2);
                        }
                    } else
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(s3, null);
                    }
                } else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    String s4 = s3;
                    broadcastError(s4, null);
                }
            } else
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.EXPAND".equals(s))
            {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist1 = sharedPlaylist;
                if(playlist1 != null)
                {
                    Playlist playlist2 = null;
                    String s1 = playlist1.id;
                    boolean flag;
                    // The four array resource ids default to 0, so callers must supply all of them
                    // for getStringArray to find the arrays.
                    int i = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
                    int j = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int k = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int l1 = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String s2 = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                    // A null filename still reads the save flag; savePlaylist then rejects it and
                    // reports ERROR_SAVING.
                    if(!"".equals(s2))
                        flag = intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    else
                        flag = false;
                    if(!cancelled)
                    {
                        if(playlist1 != null)
                        {
                            Resources resources = getResources();
                            if(resources != null)
                            {
                                playlistExpander = new Playlist.PlaylistExpander(playlist1.id, playlist1.name);
                                if(playlistExpander != null)
                                {
                                    String as[] = resources.getStringArray(i);
                                    String as1[] = resources.getStringArray(j);
                                    String as2[] = resources.getStringArray(k);
                                    String as3[] = resources.getStringArray(l1);
                                    Playlist.PlaylistExpander playlistexpander = playlistExpander;
                                    playlistexpander.description = playlist1.description;
                                    playlistexpander.author = playlist1.author;
                                    playlistexpander.imageUrl = playlist1.imageUrl;
                                    playlistexpander.language = playlist1.language;
                                    // The new playlist keeps the source's id, name, description,
                                    // author, image and language and adds the tracks built from
                                    // the four arrays.
                                    playlist2 = playlistexpander.expand(as, as1, as2, as3).build();
                                }
                            }
                        }
                    } else
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist1.id);
                        return;
                    }
                    if(playlistExpander != null && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, s1);
                    } else
                    if(playlist2 != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is given the source playlist, while the broadcast carries
                        // the new playlist's id.
                        AudioService.onPlaylistExpanded(playlist1);
                        Intent intent3 = new Intent();
                        intent3.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        intent3.addCategory("android.intent.category.DEFAULT");
                        sharedPlaylist = playlist2;
                        intent3.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist2.id);
                        broadcastManager.sendBroadcast(intent3);
                        // Saving starts only after the EXPANDED broadcast, so receivers may see
                        // EXPANDED before SAVING and SAVED.
                        if(flag)
                            savePlaylist(playlist2, s2);
                    } else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, s1);
                    }
                } else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.SAVE".equals(s))
            {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever sharedPlaylist holds when this intent runs; a null playlist or
                // filename gives ERROR_SAVING.
                savePlaylist(sharedPlaylist, intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME"));
            } else
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.CANCEL".equals(s));
        }
    }

    /**
     * Returns the playlist only when the read was neither cancelled nor failed and the playlist is
     * fresh; otherwise null, with the reason in status.
     */
    private Playlist loadPlaylist(String s, long l)
    {
        playlistLoader = new Playlist.PlaylistLoader();
        Playlist.PlaylistLoader playlistloader = playlistLoader;
        Playlist playlist = null;
        if(playlistloader != null)
        {
            try
            {
                // Taken before the read, so age is measured from when loading began.
                long l1 = System.currentTimeMillis();
                playlistLoader.load(this, s);
                if(playlistLoader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                if(!playlistLoader.isCancelled() && !playlistLoader.hasFailed())
                {
                    // Example: max age 86,400,000 and saved 90,000,000 ms ago gives STALE; saved
                    // 1,000 ms ago gives FRESH.
                    long l2 = l1 - playlistLoader.timestamp;
                    // a positive max age rejects playlists saved longer ago than that, or in the future
                    if(l > 0L && (l2 < 0L || l2 > l))
                    {
                        setStatus(PlaylistStatus.STALE);
                    } else
                    {
                        playlist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            }
            catch(FileNotFoundException filenotfoundexception)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Only a successful write returns early; every other path, including an IOException, ends in
     * ERROR_SAVING plus an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String s)
    {
        if(playlist != null && s != null && !"".equals(s))
        {
            setStatus(PlaylistStatus.SAVING);
            // The new loader replaces the field, so onDestroy's SAVING check protects this writer.
            playlistLoader = new Playlist.PlaylistLoader(playlist);
            if(playlistLoader == null)
                return;
            try
            {
                playlistLoader.save(this, s);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(s);
                return;
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(s, null);
    }

    /**
     * The status is kept both in the field and in preferences; getStatus reads only preferences,
     * and the stored value outlives the service.
     */
    private void setStatus(PlaylistStatus playliststatus)
    {
        status = playliststatus;
        saveStatusToPrefs("STATUS", playliststatus);
    }

    private void saveStatusToPrefs(String s, PlaylistStatus playliststatus)
    {
        SharedPreferences sharedpreferences = getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager", 0);
        if(sharedpreferences != null)
        {
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            if(editor != null)
            {
                editor.putString(s, playliststatus.name());
                // commit writes synchronously, so another context calling getStatus straight
                // afterwards sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet. valueOf throws if the stored string is not
     * a PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextwrapper.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager", 0);
        if(sharedpreferences != null && sharedpreferences.contains("STATUS"))
            playliststatus = PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return playliststatus;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        boolean flag;
        if(playliststatus == PlaylistStatus.LOADING || playliststatus == PlaylistStatus.EXPANDING)
            flag = true;
        else
            flag = false;
        return flag;
    }

    static boolean isExpanding(ContextWrapper contextwrapper)
    {
        boolean flag;
        if(getStatus(contextwrapper) == PlaylistStatus.EXPANDING)
            flag = true;
        else
            flag = false;
        return flag;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        boolean flag;
        if(playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Max age 0 means a playlist of any age is accepted as FRESH.
     */
    static Intent createLoadIntent(Context context, String s)
    {
        Intent intent = new Intent("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.LOAD", null, context, Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager.class);
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s);
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    private void broadcastSaved(String s)
    {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * STATUS is always sent; FILENAME and PLAYLIST_ID are added only when non-null.
     */
    private void broadcastError(String s, String s1)
    {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
        if(s != null)
            intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s);
        if(s1 != null)
            intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", s1);
        broadcastManager.sendBroadcast(intent);
    }

    private static Playlist sharedPlaylist;

    /**
     * Must match the literal action strings above. Extra keys use a different prefix without the
     * class name.
     */
    public static String getActionPrefix()
    {
        return "com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.";
    }

}
