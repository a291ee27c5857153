package com.coloros.uxdesign.language.viewmodel;

import static com.coloros.uxdesign.language.state.UpdateState.*;

import a.f.b.g;
import a.f.b.j;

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

	private MutableLiveData<UpdateState> mInterPackState;
	private MutableLiveData<UpdateState> mNewCodeState;

	private MutableLiveData<UpdateState> mNumberCodeState;
	private ExecutorService mExecutorService;
	private String mDownloadCachePath;
	private MutableLiveData<UpdateState> mPatchState;
	DataRepository mDataRepository;


	private PatchDownloadListener patchDownloadListener = new PatchDownloadListener();

	private Application mContext;
	public final MutableLiveData<UpdateState> getMPatchState() {
		return this.mPatchState;
	}

	public final void setMPatchState(MutableLiveData<UpdateState> state) {
		j.b(state, "<set-?>");
		mPatchState = state;
	}


	public final MutableLiveData<UpdateState> getMNumberCodeState() {
		return mNumberCodeState;
	}

	public final void setMNumberCodeState(MutableLiveData<UpdateState> state) {
		j.b(state, "<set-?>");
		mNumberCodeState = state;
	}

	public final MutableLiveData<UpdateState> getMInterPackState() {
		return mInterPackState;
	}

	public final void setMInterPackState(MutableLiveData<UpdateState> state) {
		j.b(state, "<set-?>");
		mInterPackState = state;
	}

	public final MutableLiveData<UpdateState> getMNewCodeState() {
		return mNewCodeState;
	}

	public final void setMNewCodeState(MutableLiveData<UpdateState> state) {
		j.b(state, "<set-?>");
		mNewCodeState = state;
	}


	public LanguageViewModel(Application application) {
		super(application);
		j.b(application, "application");
		mContext = application;

		mExecutorService = Executors.newSingleThreadExecutor();
		mDataRepository = DataRepository.Companion.getDataBean();
		File cacheDir = mContext.getExternalCacheDir();
		mDownloadCachePath = cacheDir != null ? cacheDir.getAbsolutePath() : null;

		mPatchState = new MutableLiveData<>();
		mNumberCodeState = new MutableLiveData<>();
		mInterPackState = new MutableLiveData<>();
		mNewCodeState = new MutableLiveData<>();
	}

	public final void checkPatchInfo() {

		if (!NetworkUtils.Companion.isNetworkConnected(getApplication())) {
			mPatchState.a(NO_NETWORK);
			return;
		}
		mPatchState.a(CHECK_START);
		mExecutorService.execute(new Runnable() {

			@Override
			public final void run() {
				if(mDataRepository.checkPatch()) {
					getMPatchState().a(NEED_TO_UPDATE);
				} else {
					getMPatchState().a(NEW_VERSION);

				}
			}

		});
	}

	public final void downloadPatchPack() {
		mPatchState.a(DOWNLOAD_START);
		mDataRepository.downloadPatch(patchDownloadListener);
		LanguageDataUtils.INSTANCE.clearPatchData(mContext, false);
	}


	public final void checkLanguageList() {
		if (!NetworkUtils.Companion.isNetworkConnected(getApplication())) {
			return;
		}

		mNumberCodeState.a(CHECK_START);
		mExecutorService.execute(new Runnable() {
            @Override
            public void run() {

                List<ChildrenBean> languageList = mDataRepository.getLanguageListInfo();

                boolean number = false;
                if (languageList != null) {
                    for (ChildrenBean bean : languageList) {
                        UxLogger.Companion.logDebug$default(UxLogger.Companion, TAG, "LanguageListInfo: " + bean.getLanguageCode() + ", " +
                                bean.getDownloadUrl(), null, 4, null);
                        if (j.a(bean.getLanguageCode(), "kea_CV")) {
                            number = true;
                            break;
                        }
                    }
                }

                getMNewCodeState().a(NEED_TO_UPDATE);
                if (LanguageUtils.INSTANCE.hasLanguagePackForEncode("kea_CV")) {
                    getMNumberCodeState().a(NEW_VERSION);
                } else if (number) {
                    getMNumberCodeState().a(NEED_TO_UPDATE);
                } else {
                    getMNumberCodeState().a(UpdateState.NO_RESOURCE);
                }

            }
        });
	}

	public final void downloadNewLanguagePack(final String code) {
		j.b(code, "code");
		UxLogger.Companion.logDebug(TAG, "downloadNewLanguagePack: " + code);
		final boolean isNumber = j.a(code, "kea_CV");
		if(isNumber)
			mNumberCodeState.a(DOWNLOAD_START);
		DownloadListener listener = new DownloadListener() {
			@Override
			public void onDownloadFailed(String tag) {
				j.b(tag, "tag");
			}

			@Override
			public void onDownloadFinished(int result) {
				UxLogger.Companion.logDebug(TAG, "downloadNewLanguagePack: onDownloadFinished");
				if(isNumber)
					mNumberCodeState.a(DOWNLOAD_START);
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
				j.b(tag, "tag");
			}
		};
		mDataRepository.downloadSavedLanguagePack(code, listener);
	}

	public final void checkInternalPack() {
		if (LanguageUtils.INSTANCE.hasLanguagePackForEncode("built-in")) {
			mInterPackState.a(NEW_VERSION);
		} else {
			mInterPackState.a(NEED_TO_UPDATE);
		}
	}

	public final void downloadInternalPack() {
		mInterPackState.a(DOWNLOAD_START);
		mExecutorService.execute(new Runnable() {
				@Override
				public final void run() {
					if (!mDataRepository.checkInternalLanguagePack(new DownloadListener() {

						@Override
						public void onDownloadFailed(String tag) {
							j.b(tag, "tag");
						}

						@Override
						public void onDownloadFinished(int result) {
							UxLogger.Companion.logDebug(TAG, "checkInternalLanguagePack: onDownloadFinished");
							getMInterPackState().a(UPDATE_START);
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
							j.b(tag, "tag");
						}
					})) {
						getMInterPackState().a(UpdateState.NO_RESOURCE);
					}
				}
		});
	}

	final void startZipPack(String type) {
		mExecutorService.execute(new Runnable() {
			@Override
			public final void run() {
				CharSequence cachePath = (CharSequence) mDownloadCachePath;
				boolean empty =false;
				StringBuilder builder = null;

				if (cachePath != null && cachePath.length() != 0) {
					empty = false;
				} else {
					empty = true;
				}

				if (!empty) {
					builder = new StringBuilder();
					builder.append(mDownloadCachePath).append(File.separator).append(type).append(".zip");
					String zipPath = builder.toString();
					if (ZipUtils.Companion.isValidZip(zipPath, "/data/acme/language")) {
						ZipUtils.Companion.unzip(zipPath);
						LanguageUtils languageUtils = LanguageUtils.INSTANCE;
						builder = new StringBuilder();
						languageUtils.enableLanguageOverlay(builder.append("/data/acme/language").append(File.separator).append(type).toString());
					} else {
						UxLogger.Companion.logError(TAG, "unzip fail: " + zipPath);
					}

					int versionCode = -1;
					switch(type.hashCode()) {

						case -1430227244:
							if (type.equals("built-in")) {
								getMInterPackState().a(UPDATE_FINISH);
								checkPatchInfo();
							}
							break;
						case -1135389333:
							if (type.equals("kea_CV")) {
								getMNumberCodeState().a(UPDATE_FINISH);
							}
							break;
						case 106438728:
							if (type.equals("patch")) {
								getMPatchState().a(UPDATE_FINISH);
								versionCode = LanguageDataUtils.INSTANCE.getLatestVersionCode();
								if (versionCode != -1) {
									LanguageDataUtils.INSTANCE.setLanguagePatchVersion(mContext, versionCode);
								}
							}
					}
				}
			}
		});
	}

	public final class PatchDownloadListener implements DownloadListener {
		private long currentSize;


		@Override
		public void onDownloadingSize(long size) {
			this.currentSize += size;
		}

		@Override
		public void onDownloadingPercent(int percent) {
		}

		@Override
		public void onDownloadFailed(String tag) {
			j.b(tag, "tag");
			UxLogger.Companion.logError(TAG, "onDownloadFailed");
			this.currentSize = 0L;
			getMPatchState().a(DOWNLOAD_FAIL);
		}

		@Override
		public void onDownloadFinished(int result) {
			UxLogger.Companion.logDebug(TAG, "onDownloadFinished");
			this.currentSize = 0L;
		}

		@Override
		public void onDownloadSuccess(String tag) {
			j.b(tag, "tag");
			LanguageUtils.INSTANCE.deleteLanguagePack(mContext, "/data/acme/language" + File.separator + "patch");
			getMPatchState().a(UPDATE_START);
			startZipPack("patch");
		}
	}

	public final static class Companion {
		private Companion() {}

		public Companion(g marker) {
			this();
		}

	}
}
