/*
 * Builds one shared object graph for the audio player: a single Gson and download manager feed the
 * translation, data, network and model layers, and inject wires a player activity to a new
 * presenter and interactor over that shared model layer.
 */
package lorlador.mobile.lib.audioplayer.Dependencies;

import com.google.gson.Gson;
import com.thin.downloadmanager.ThinDownloadManager;

import lorlador.mobile.lib.audioplayer.Activies.Player.ActivityAudioPlayer;
import lorlador.mobile.lib.audioplayer.Activies.Player.AudioPlayerInteractor;
import lorlador.mobile.lib.audioplayer.Activies.Player.AudioPlayerPresenter;
import lorlador.mobile.lib.audioplayer.ModelLayer.Database.DataLayer;
import lorlador.mobile.lib.audioplayer.ModelLayer.Database.DataLayerImpl;
import lorlador.mobile.lib.audioplayer.ModelLayer.ModelLayer;
import lorlador.mobile.lib.audioplayer.ModelLayer.ModelLayerImpl;
import lorlador.mobile.lib.audioplayer.ModelLayer.Network.NetworkLayer;
import lorlador.mobile.lib.audioplayer.ModelLayer.Network.NetworkLayerImpl;
import lorlador.mobile.lib.audioplayer.ModelLayer.Translation.TranslationLayer;

import java.util.NoSuchElementException;

public class DependencyRegistry {

    /**
     * Created when the class is first used, so every caller of shared gets the same layers.
     */
    public static DependencyRegistry shared = new DependencyRegistry();
    private Gson gson = new Gson();
    private ThinDownloadManager downloadManager = new ThinDownloadManager();

    /**
     * Instance fields initialise in source order, so gson must come first and translationLayer
     * before the data and network layers, or they would receive null.
     */
    public TranslationLayer translationLayer = createTranslationLayer();
    public DataLayer dataLayer = createDataLayer();
    public NetworkLayer networkLayer = new NetworkLayerImpl(gson, translationLayer);

    /**
     * Must stay below networkLayer and dataLayer, because createModelLayer reads both.
     */
    public ModelLayer modelLayer = createModelLayer();

    private TranslationLayer createTranslationLayer() {
        return new TranslationLayer(gson);
    }

    private DataLayer createDataLayer() {
        return new DataLayerImpl(translationLayer);
    }

    private ModelLayer createModelLayer() {
        return new ModelLayerImpl(networkLayer, dataLayer);
    }

    /**
     * Each call makes a fresh interactor and presenter but reuses modelLayer and downloadManager.
     */
    public void inject(ActivityAudioPlayer view, int trackId) throws NoSuchElementException {

        AudioPlayerInteractor interactor = new AudioPlayerInteractor(view, trackId, modelLayer, downloadManager);
        view.configureWith(new AudioPlayerPresenter(view, interactor));
    }
}
