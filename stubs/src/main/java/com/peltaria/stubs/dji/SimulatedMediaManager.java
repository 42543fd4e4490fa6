// Part of the DJI MSDK v5 stand-in (see SimulatedAircraft): the camera card's file list (IMediaManager).
// A pull reads the card folder on the aircraft's thread: the list goes UPDATING, then UP_TO_DATE, then the
// pull's callback succeeds; a new file on the card turns an UP_TO_DATE list IDLE again, and so does a partial
// pull (mediaFileIndex/count) that leaves files on the card out of the list: UP_TO_DATE means the list holds
// the card's files. Without a linked aircraft the list is empty and IDLE, and pulls fail.
package com.peltaria.stubs.dji;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.datacenter.media.MediaFile;
import dji.v5.manager.datacenter.media.MediaFileListData;
import dji.v5.manager.datacenter.media.MediaFileListDataSource;
import dji.v5.manager.datacenter.media.MediaFileListState;
import dji.v5.manager.datacenter.media.MediaFileListStateListener;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;
import dji.v5.manager.interfaces.IMediaManager;
import dji.sdk.keyvalue.value.camera.CameraStorageLocation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SimulatedMediaManager implements IMediaManager {
    private final SimulatedAircraft aircraft;
    private final MediaFileListData listData = new MediaFileListData();
    private final Set<MediaFileListStateListener> listeners = new CopyOnWriteArraySet<>();
    private volatile MediaFileListState state = MediaFileListState.IDLE;
    private volatile MediaFileListDataSource source;

    SimulatedMediaManager(SimulatedAircraft aircraft) {
        this.aircraft = aircraft;
    }

    @Override
    public void setMediaFileDataSource(MediaFileListDataSource source) {
        this.source = source;
    }

    @Override
    public void pullMediaFileListFromCamera(PullMediaFileListParam param, CommonCallbacks.CompletionCallback callback) {
        aircraft.runOnAircraft(() -> {
            if (!aircraft.isLinked()) {
                callback.onFailure(new SimulatedError("NOT_CONNECTED", "aircraft not connected"));
                return;
            }
            MediaFileListDataSource currentSource = source;
            if (currentSource != null && currentSource.getLocation() != CameraStorageLocation.SDCARD) {
                callback.onFailure(new SimulatedError("NO_STORAGE", "no such storage: " + currentSource.getLocation()));
                return;
            }
            changeState(MediaFileListState.UPDATING);
            List<CardFile> card = aircraft.scanCard(false);
            boolean whole = param.getMediaFileIndex() < 0 || param.getCount() < 0;
            Map<Integer, MediaFile> merged = new LinkedHashMap<>();
            if (!whole) {
                for (MediaFile file : listData.getData()) merged.put(file.getFileIndex(), file);
            }
            int taken = 0;
            for (CardFile cardFile : card) {
                if (!whole && (cardFile.getIndex() < param.getMediaFileIndex() || taken >= param.getCount())) {
                    continue;
                }
                merged.put(cardFile.getIndex(), new MediaFile(cardFile));
                taken++;
            }
            List<MediaFile> files = new ArrayList<>(merged.values());
            files.sort(Comparator.comparingInt(MediaFile::getFileIndex));
            listData.setData(files);
            changeState(MediaFileListState.UP_TO_DATE);
            for (CardFile cardFile : card) {
                if (!merged.containsKey(cardFile.getIndex())) {
                    changeState(MediaFileListState.IDLE);
                    break;
                }
            }
            callback.onSuccess();
        });
    }

    /** A pull runs to its end on the aircraft's thread, so a stop only reports the list's settled state. */
    @Override
    public void stopPullMediaFileListFromCamera() {
        aircraft.runOnAircraft(() -> changeState(settledState()));
    }

    @Override
    public MediaFileListData getMediaFileListData() {
        return listData;
    }

    @Override
    public MediaFileListState getMediaFileListState() {
        return state;
    }

    @Override
    public void addMediaFileListStateListener(MediaFileListStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeMediaFileListStateListener(MediaFileListStateListener listener) {
        listeners.remove(listener);
    }

    /** Called on the aircraft's thread when the aircraft links (the card can be read) or goes away. */
    void onLinkChanged(boolean linked) {
        if (!linked) listData.setData(new ArrayList<>());
        changeState(MediaFileListState.IDLE);
    }

    /** Called on the aircraft's thread when a file appears on the card: a pulled list is then out of date. */
    void onCardChanged() {
        if (state == MediaFileListState.UP_TO_DATE) changeState(MediaFileListState.IDLE);
    }

    private MediaFileListState settledState() {
        return aircraft.isLinked() && state == MediaFileListState.UP_TO_DATE
                ? MediaFileListState.UP_TO_DATE : MediaFileListState.IDLE;
    }

    private void changeState(MediaFileListState next) {
        state = next;
        for (MediaFileListStateListener listener : listeners) {
            listener.onUpdate(next);
        }
    }
}
