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
 * Runs LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread, keeps the
 * result in a process-wide playlist and reports each outcome as an in-process broadcast.
 */
public class Shoutcastradio_1581757724_84a78a99c9_PlaylistManager extends IntentService {
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * writes these fields on the worker thread.
     */
    private volatile PlaylistStatus status;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;
    /**
     * Static, so the playlist outlives this service instance and stays readable through the static
     * getter after the service stops.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcastManager;

    public Shoutcastradio_1581757724_84a78a99c9_PlaylistManager() {
        super("Shoutcastradio_1581757724_84a78a99c9_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is left alone while saving, because during a save this field holds the writer
        // created in save() rather than a reader.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null) {
            boolean flag;
            if (expander.isPending() || expander.isRunning()) {
                flag = true;
            } else {
                flag = false;
            }
            if (flag) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        // CANCEL is acted on here because onStartCommand runs on the main thread at once, whereas
        // queued intents wait until the running LOAD or EXPAND finishes.
        if (intent != null && "com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            // Nothing clears this flag, so every LOAD or EXPAND this instance handles afterwards
            // reports a cancelled status.
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // CANCEL is still queued like any other intent; onHandleIntent simply returns for it.
        return super.onStartCommand(intent, i, j);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String s = intent.getAction();
            if ("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.LOAD".equals(s)) {
                setStatus(PlaylistStatus.LOADING);
                String s1 = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                // defaults to one day
                long l = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
                Playlist playlist;
                Intent intent1;
                // A null or empty filename ends the request with ERROR_LOADING, and the error
                // broadcast then has no filename extra.
                if (s1 != null && !"".equals(s1)) {
                    playlist = load(s1, l);
                } else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(s1, null);
                    return;
                }
                // Any of the three cancel signals replaces whatever status load() set with
                // CANCELLED_LOADING.
                if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
                    if (playlist != null) {
                        if (playlist != null) {
                            intent1 = new Intent();
                            intent1.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.").append("PLAYLIST_LOADED").toString());
                            intent1.addCategory("android.intent.category.DEFAULT");
                            // Set before sending so that receivers calling getCurrentPlaylist()
                            // already get the new playlist.
                            currentPlaylist = playlist;
                            intent1.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s1);
                            intent1.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            broadcastManager.sendBroadcast(intent1);
                        }
                    } else
                    {
                        // The STATUS extra (NOT_FOUND, STALE or ERROR_LOADING) tells receivers why
                        // no playlist came back.
                        Intent intent2 = new Intent();
                        intent2.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.").append("PLAYLIST_NOT_LOADED").toString());
                        intent2.addCategory("android.intent.category.DEFAULT");
                        intent2.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
                        intent2.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s1);
                        broadcastManager.sendBroadcast(intent2);
                    }
                } else
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(s1, null);
                }
            } else
            if ("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.EXPAND".equals(s)) {
                Playlist playlist1;
                String s2;
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding works on the playlist from the last successful load or expand; without
                // one it fails straight away.
                playlist1 = currentPlaylist;
                if (playlist1 == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // The id is taken before expanding so that the cancel and error broadcasts below
                // can name the playlist.
                s2 = playlist1.id;
                // All four resource ids must be supplied; the default 0 is not a valid resource id
                // for getStringArray.
                int i = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
                int j = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
                int k = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int lock = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String s4 = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                boolean flag;
                Playlist playlist2;
                // Saving afterwards is requested only by the extra; save() itself rejects a null
                // or empty filename with ERROR_SAVING.
                if (!"".equals(s4) && intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist1.id);
                    playlist2 = null;
                    return;
                } else
                if (playlist1 != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        expander = new Playlist.PlaylistExpander(playlist1.id, playlist1.name);
                        if (expander != null) {
                            String as[] = resources.getStringArray(i);
                            String as1[] = resources.getStringArray(j);
                            String as2[] = resources.getStringArray(k);
                            String as3[] = resources.getStringArray(lock);
                            expander.description = playlist1.description;
                            expander.author = playlist1.author;
                            expander.imageUrl = playlist1.imageUrl;
                            expander.category = playlist1.category;
                            playlist2 = expander.expand(as, as1, as2, as3).build();
                        } else {
                            playlist2 = null;
                        }
                    } else {
                        playlist2 = null;
                    }
                } else {
                    playlist2 = null;
                }
                // A cancelled expander wins over a built result, so a playlist expanded during a
                // cancel is dropped.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, s2);
                } else if (playlist2 != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the playlist as it was before expansion, before
                    // currentPlaylist is replaced.
                    AudioService.onPlaylistExpanded(playlist1);
                    if (playlist2 != null) {
                        Intent intent4 = new Intent();
                        intent4.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.").append("PLAYLIST_EXPANDED").toString());
                        intent4.addCategory("android.intent.category.DEFAULT");
                        currentPlaylist = playlist2;
                        intent4.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist2.id);
                        broadcastManager.sendBroadcast(intent4);
                    }
                    // A save failure here sets ERROR_SAVING and sends its own error after the
                    // EXPANDED broadcast has already gone out.
                    if (flag)
                        save(playlist2, s4);
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, s2);
                }

            } else
            if ("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.SAVE".equals(s)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is current; when none exists the result is ERROR_SAVING.
                save(currentPlaylist, intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME"));
            } else
            if ("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.CANCEL".equals(s)) {
                return;
            }
        }
    }

    /**
     * Returns the playlist only when it reads without error and is fresh enough; otherwise returns
     * null and leaves the reason in status.
     */
    private Playlist load(String s, long l) {
        Playlist playlist;
        loader = new Playlist.PlaylistLoader();
        playlist = null;
        if (loader != null) {
            long l1;
label0:
            {
                try {
                    // The time is taken before reading so that a slow read does not count toward
                    // the playlist's age.
                    l1 = System.currentTimeMillis();
                    loader.load(this, s);
                    if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                    if (loader.isCancelled() || loader.hasFailed()) {
                        break label0;
                    }
                    // a max age of zero or less accepts a saved playlist of any age
                    long l2 = l1 - loader.timestamp;
                    // With a max age of 86,400,000 ms, a file saved 1,000 ms ago is fresh; a
                    // timestamp in the future gives a negative age and counts as stale.
                    if (l <= 0L || l2 >= 0L && l2 <= l) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                        break label0;
                    }
                    // A stale file was read successfully but still yields null.
                    setStatus(PlaylistStatus.STALE);
                } catch (FileNotFoundException ex) {
                    setStatus(PlaylistStatus.NOT_FOUND);
                    break label0;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    break label0;
                }
            }
        }
        return playlist;
    }

    /**
     * Any path that does not end in SAVED falls through to ERROR_SAVING and an error broadcast.
     */
    private void save(Playlist playlist, String s) {
        if (playlist != null) {
            if (s != null && !"".equals(s)) {
                setStatus(PlaylistStatus.SAVING);
                // This replaces the loader field, so a later cancel or onDestroy sees the writer.
                loader = new Playlist.PlaylistLoader(playlist);
                if (loader != null) {
                    try {
                        loader.save(this, s);
                        setStatus(PlaylistStatus.SAVED);
                        broadcastSaved(s);
                        return;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    return;
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(s, null);
    }

    /**
     * Each status is also stored in shared preferences so that other components can query it
     * without a reference to this service.
     */
    private void setStatus(PlaylistStatus playliststatus) {
        status = playliststatus;
        saveStatus("STATUS", playliststatus);
    }

    private void saveStatus(String s, PlaylistStatus playliststatus) {
        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager", 0);
        if (sharedpreferences == null)
            return;
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (editor != null) {
            editor.putString(s, playliststatus.name());
            // commit() writes synchronously, so a getStatus() call made right after this returns
            // sees the new value.
            editor.commit();
        }
    }

    /**
     * Returns UNKNOWN when no status was ever stored; the stored value survives the service, so
     * this reports the last status any instance set.
     */
    static PlaylistStatus getStatus(ContextWrapper contextwrapper) {
        PlaylistStatus playliststatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextwrapper.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager", 0);
        SharedPreferences sharedpreferences1 = sharedpreferences;
        if (sharedpreferences1 != null) {
            if (sharedpreferences.contains("STATUS"))
                playliststatus = PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playliststatus;
    }

    static boolean isExpanding(ContextWrapper contextwrapper) {
        return getStatus(contextwrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextwrapper) {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        return playliststatus == PlaylistStatus.LOADING || playliststatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextwrapper) {
        PlaylistStatus playliststatus = getStatus(contextwrapper);
        return playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING;
    }

    static Intent createLoadIntent(Context context, String s) {
        // The action is built from the same prefix the handler's literal action strings start
        // with.
        Intent intent = new Intent((new StringBuilder()).append(getActionPrefix()).append("action.").append("LOAD").toString(), null, context, Shoutcastradio_1581757724_84a78a99c9_PlaylistManager.class);
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s);
        // A max age of 0 accepts a saved playlist of any age.
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    private void broadcastSaved(String s) {
        Intent intent = new Intent();
        intent.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.").append("PLAYLIST_SAVED").toString());
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * STATUS is always sent, while the filename and playlist id extras are added only when they
     * are non-null.
     */
    private void broadcastError(String s, String s1) {
        Intent intent = new Intent();
        intent.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.").append("ERROR").toString());
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
        if (s != null)
            intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", s);
        if (s1 != null)
            intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", s1);
        broadcastManager.sendBroadcast(intent);
    }

    public static String getActionPrefix() {
        // Every action and broadcast name is this prefix plus "action." or "broadcast." and a
        // name, so it must stay equal to the start of the literal action strings above.
        return "com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.";
    }
}
