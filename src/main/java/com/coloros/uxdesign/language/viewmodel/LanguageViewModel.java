/*
 * Drives language-pack updates through four LiveData streams: the patch, the kea_CV pack, the
 * built-in pack and new codes. Checks and downloads go through the shared DataRepository. Download
 * callbacks post a state and then call startZipPack, which runs on the same single-thread
 * executor. It unzips the cached zip into the language directory, enables its overlay, and posts
 * UPDATE_FINISH or DOWNLOAD_FAIL to the stream matching the pack type. Every update uses
 * postValue, so observers receive states on the main thread whichever thread posts them.
 */
package com.coloros.uxdesign.language.viewmodel;

import static com.coloros.uxdesign.language.state.UpdateState.*;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.coloros.uxdesign.common.NetworkUtils;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.common.ZipUtils;
import com.coloros.uxdesign.language.DataRepository;
import com.coloros.uxdesign.language.state.UpdateState;
import com.coloros.uxdesign.language.utils.LanguageDataUtils;
import com.coloros.uxdesign.language.utils.LanguageUtils;
import com.coloros.uxdesign.language.bean.ChildrenBean;
import com.sdk.downloadmodule.DownloadListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LanguageViewModel extends AndroidViewModel {

	public static final Companion Companion = new Companion(null);
	private static final String TAG = "LanguageViewModel";

	/**
	 * Each stream carries UpdateState for one pack. The setters replace the LiveData object
	 * itself, so observers attached to the old instance get no later states.
	 */
	private MutableLiveData<UpdateState> mInterPackState;
	private MutableLiveData<UpdateState> mNewCodeState;

	private MutableLiveData<UpdateState> mNumberCodeState;
	/**
	 * Single thread, so repository checks and unzip jobs run one at a time in submission order.
	 */
	private ExecutorService mExecutorService;
	/**
	 * Null when getExternalCacheDir returns null; startZipPack then does nothing for any pack.
	 */
	private String mDownloadCachePath;
	private MutableLiveData<UpdateState> mPatchState;
	DataRepository mDataRepository;


	/**
	 * One instance is reused for every patch download, so its running byte count carries across
	 * calls until a reset.
	 */
	private PatchDownloadListener patchDownloadListener = new PatchDownloadListener();

	private Application mContext;
	public final MutableLiveData<UpdateState> getMPatchState() {
		return this.mPatchState;
	}

	public final void setMPatchState(MutableLiveData<UpdateState> state) {
		Intrinsics.checkParameterIsNotNull(state, "<set-?>");
		mPatchState = state;
	}


	public final MutableLiveData<UpdateState> getMNumberCodeState() {
		return mNumberCodeState;
	}

	public final void setMNumberCodeState(MutableLiveData<UpdateState> state) {
		Intrinsics.checkParameterIsNotNull(state, "<set-?>");
		mNumberCodeState = state;
	}

	public final MutableLiveData<UpdateState> getMInterPackState() {
		return mInterPackState;
	}

	public final void setMInterPackState(MutableLiveData<UpdateState> state) {
		Intrinsics.checkParameterIsNotNull(state, "<set-?>");
		mInterPackState = state;
	}

	public final MutableLiveData<UpdateState> getMNewCodeState() {
		return mNewCodeState;
	}

	public final void setMNewCodeState(MutableLiveData<UpdateState> state) {
		Intrinsics.checkParameterIsNotNull(state, "<set-?>");
		mNewCodeState = state;
	}


	public LanguageViewModel(Application application) {
		super(application);
		Intrinsics.checkParameterIsNotNull(application, "application");
		mContext = application;

		mExecutorService = Executors.newSingleThreadExecutor();
		mDataRepository = DataRepository.Companion.getInstance();
		File cacheDir = mContext.getExternalCacheDir();
		mDownloadCachePath = cacheDir != null ? cacheDir.getAbsolutePath() : null;

		mPatchState = new MutableLiveData<>();
		mNumberCodeState = new MutableLiveData<>();
		mInterPackState = new MutableLiveData<>();
		mNewCodeState = new MutableLiveData<>();
	}

	/**
	 * The network test runs on the calling thread; offline, only NO_NETWORK is posted and the
	 * repository is not touched. Otherwise CHECK_START is posted first, and the blocking
	 * repository check runs on the executor: true posts NEED_TO_UPDATE, false posts NEW_VERSION.
	 */
	public final void checkPatchInfo() {

		if (!NetworkUtils.Companion.isNetworkConnected(getApplication())) {
			mPatchState.postValue(NO_NETWORK);
			return;
		}
		mPatchState.postValue(CHECK_START);
		mExecutorService.execute(new Runnable() {

			@Override
			public final void run() {
				if(mDataRepository.checkPatchInfo()) {
					getMPatchState().postValue(NEED_TO_UPDATE);
				} else {
					getMPatchState().postValue(NEW_VERSION);

				}
			}

		});
	}

	/**
	 * Later states arrive through patchDownloadListener: failure posts DOWNLOAD_FAIL, success
	 * posts UPDATE_START and unzips. Existing patch data is cleared right after the download
	 * request is issued.
	 */
	public final void downloadPatchPack() {
		mPatchState.postValue(DOWNLOAD_START);
		mDataRepository.downloadPatch(patchDownloadListener);
		LanguageDataUtils.INSTANCE.clearPatchData(mContext, false);
	}


	/**
	 * Unlike checkPatchInfo, nothing is posted when offline, so observers keep their last state.
	 */
	public final void checkLanguageList() {
		if (!NetworkUtils.Companion.isNetworkConnected(getApplication())) {
			return;
		}

		mNumberCodeState.postValue(CHECK_START);
		mExecutorService.execute(new Runnable() {
            @Override
            public void run() {

                List<ChildrenBean> languageList = mDataRepository.getLanguageListInfo();

                // Stays false for a null list or a list without kea_CV; the scan stops at the
                // first kea_CV entry.
                boolean number = false;
                if (languageList != null) {
                    for (ChildrenBean bean : languageList) {
                        UxLogger.Companion.logDebug(TAG, "LanguageListInfo: " + bean.getLanguageCode() + ", " +
                                bean.getDownloadUrl());
                        if (Intrinsics.areEqual(bean.getLanguageCode(), "kea_CV")) {
                            number = true;
                            break;
                        }
                    }
                }

                // Posted on every run, whatever the list holds.
                getMNewCodeState().postValue(NEED_TO_UPDATE);
                // An installed pack wins: NEW_VERSION even if the list lacks kea_CV. Otherwise a
                // listed kea_CV gives NEED_TO_UPDATE and an unlisted one NO_RESOURCE.
                if (LanguageUtils.INSTANCE.hasLanguagePackForEncode("kea_CV")) {
                    getMNumberCodeState().postValue(NEW_VERSION);
                } else if (number) {
                    getMNumberCodeState().postValue(NEED_TO_UPDATE);
                } else {
                    getMNumberCodeState().postValue(UpdateState.NO_RESOURCE);
                }

            }
        });
	}

	/**
	 * Only the code kea_CV posts to mNumberCodeState here; any other code still downloads and
	 * unzips, with states decided only by startZipPack.
	 */
	public final void downloadNewLanguagePack(final String code) {
		Intrinsics.checkParameterIsNotNull(code, "code");
		UxLogger.Companion.logDebug(TAG, "downloadNewLanguagePack: " + code);
		final boolean isNumber = Intrinsics.areEqual(code, "kea_CV");
		if(isNumber)
			mNumberCodeState.postValue(DOWNLOAD_START);
		DownloadListener listener = new DownloadListener() {
			@Override
			public void onDownloadFailed(String tag) {
				Intrinsics.checkParameterIsNotNull(tag, "tag");
				if(isNumber)
					mNumberCodeState.postValue(DOWNLOAD_FAIL);
			}

			@Override
			public void onDownloadFinished(int result) {
				UxLogger.Companion.logDebug(TAG, "downloadNewLanguagePack: onDownloadFinished");
				if(isNumber)
					mNumberCodeState.postValue(UPDATE_START);
				startZipPack(code);
			}

			@Override
			public void onDownloadingPercent(int percent) {
			}

			@Override
			public void onDownloadingSize(long size) {
			}

			@Override
			public void onDownloadSuccess(String tag) {
				Intrinsics.checkParameterIsNotNull(tag, "tag");
			}
		};
		mDataRepository.downloadSavedLanguagePack(code, listener);
	}

	/**
	 * Runs synchronously on the caller's thread and checks only whether the built-in pack is
	 * installed, without any network access.
	 */
	public final void checkInternalPack() {
		if (LanguageUtils.INSTANCE.hasLanguagePackForEncode("built-in")) {
			mInterPackState.postValue(NEW_VERSION);
		} else {
			mInterPackState.postValue(NEED_TO_UPDATE);
		}
	}

	public final void downloadInternalPack() {
		mInterPackState.postValue(DOWNLOAD_START);
		mExecutorService.execute(new Runnable() {
				@Override
				public final void run() {
					// A false return posts NO_RESOURCE; with true, later states come only from the
					// listener callbacks below.
					if (!mDataRepository.checkInternalLanguagePack(new DownloadListener() {

						@Override
						public void onDownloadFailed(String tag) {
							Intrinsics.checkParameterIsNotNull(tag, "tag");
							getMInterPackState().postValue(DOWNLOAD_FAIL);
						}

						@Override
						public void onDownloadFinished(int result) {
							UxLogger.Companion.logDebug(TAG, "checkInternalLanguagePack: onDownloadFinished");
							getMInterPackState().postValue(UPDATE_START);
							startZipPack("built-in");
						}

						@Override
						public void onDownloadingPercent(int percent) {
						}

						@Override
						public void onDownloadingSize(long size) {
						}

						@Override
						public void onDownloadSuccess(String tag) {
							Intrinsics.checkParameterIsNotNull(tag, "tag");
						}
					})) {
						getMInterPackState().postValue(UpdateState.NO_RESOURCE);
					}
				}
		});
	}

	/**
	 * Queued behind pending executor work, so it runs after earlier checks finish. The zip path is
	 * cache path, separator, type and ".zip"; with cache /x/cache and type patch that is
	 * /x/cache/patch.zip. The overlay path is the language directory plus separator plus type.
	 */
	final void startZipPack(String type) {
		mExecutorService.execute(new Runnable() {
			@Override
			public final void run() {
				CharSequence cachePath = (CharSequence) mDownloadCachePath;
				boolean empty =false;
				StringBuilder builder = null;

				// A null or empty cache path skips the whole job, and no state is posted for any
				// pack.
				if (cachePath != null && cachePath.length() != 0) {
					empty = false;
				} else {
					empty = true;
				}

				if (!empty) {
					builder = new StringBuilder();
					builder.append(mDownloadCachePath).append(File.separator).append(type).append(".zip");
					String zipPath = builder.toString();
					boolean unzipped = ZipUtils.Companion.unzip(zipPath, "/data/oppo/language");
					if (unzipped) {
						// The zip is deleted only after a successful unzip; a failed one stays in
						// the cache directory.
						ZipUtils.Companion.deleteCacheFile(zipPath);
						LanguageUtils languageUtils = LanguageUtils.INSTANCE;
						builder = new StringBuilder();
						languageUtils.enableLanguageOverlay(builder.append("/data/oppo/language").append(File.separator).append(type).toString());
					} else {
						UxLogger.Companion.logError(TAG, "unzip fail: " + zipPath);
					}

					int versionCode = -1;
					// The hash only narrows the choice; each case confirms with equals, and a type
					// matching no case posts nothing.
					switch(type.hashCode()) {

						case -1430227244:
							if (type.equals("built-in")) {
								getMInterPackState().postValue(unzipped ? UPDATE_FINISH : DOWNLOAD_FAIL);
								if (unzipped) {
									// A fresh built-in pack is followed by a patch check, which
									// posts to the patch stream.
									checkPatchInfo();
								}
							}
							break;
						case -1135389333:
							if (type.equals("kea_CV")) {
								getMNumberCodeState().postValue(unzipped ? UPDATE_FINISH : DOWNLOAD_FAIL);
							}
							break;
						case 106438728:
							if (type.equals("patch")) {
								getMPatchState().postValue(unzipped ? UPDATE_FINISH : DOWNLOAD_FAIL);
								// Read whatever the unzip result, but stored only when the unzip
								// succeeded and the value is not -1.
								versionCode = LanguageDataUtils.INSTANCE.getLatestVersionCode();
								if (unzipped && versionCode != -1) {
									LanguageDataUtils.INSTANCE.setLanguagePatchVersion(mContext, versionCode);
								}
							}
					}
				}
			}
		});
	}

	/**
	 * Sums reported sizes into currentSize and resets it to zero on failure or finish. Only
	 * onDownloadSuccess starts the unzip: it first deletes the old patch directory, then posts
	 * UPDATE_START.
	 */
	public final class PatchDownloadListener implements DownloadListener {
		private long currentSize;


		@Override
		public void onDownloadingSize(long size) {
			// Values are summed, so currentSize is the total of every size reported since the last
			// reset.
			this.currentSize += size;
		}

		@Override
		public void onDownloadingPercent(int percent) {
		}

		@Override
		public void onDownloadFailed(String tag) {
			Intrinsics.checkParameterIsNotNull(tag, "tag");
			UxLogger.Companion.logError(TAG, "onDownloadFailed");
			this.currentSize = 0L;
			getMPatchState().postValue(DOWNLOAD_FAIL);
		}

		@Override
		public void onDownloadFinished(int result) {
			UxLogger.Companion.logDebug(TAG, "onDownloadFinished");
			this.currentSize = 0L;
		}

		@Override
		public void onDownloadSuccess(String tag) {
			Intrinsics.checkParameterIsNotNull(tag, "tag");
			LanguageUtils.INSTANCE.deleteLanguagePack(mContext, "/data/oppo/language" + File.separator + "patch");
			getMPatchState().postValue(UPDATE_START);
			startZipPack("patch");
		}
	}

	/**
	 * Holds no members; the marker constructor only delegates to the private one.
	 */
	public final static class Companion {
		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

	}
}
