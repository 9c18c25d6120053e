/*
 * Opens the store listing for the free or paid version of the current edition, in whichever store
 * MarketConfig.market names. openStore branches on that market: Samsung builds a deep link from
 * resolvePackageName, and Tstore sends a product-view request to the store client when
 * isSktInstalled finds it, falling back to resolveWebUrl in a browser. Naver picks a web listing,
 * and any other market goes through openPlayStore. Every choice reads currentEdition,
 * useStoreLinks and the two custom URL overrides from Settings, so these must be set before a
 * call.
 */
package com.zalbetro.vocaicon_toeic.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.zalbetro.vocaicon_toeic.config.Settings;

import java.util.List;

public class StoreLauncher {
	private Context context;

	private static StoreLauncher instance = null;

	private StoreLauncher(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the context from the first call; later calls return that same instance and ignore
	 * their argument.
	 */
	public static StoreLauncher getInstance(Context context) {

		if (instance == null) {
			instance = new StoreLauncher(context);
		}

		return instance;
	}

	/**
	 * For toeic and middle, and for high while useStoreLinks is true, a free request gets the
	 * running app's own package, and a paid request gets the edition's pro package. Otherwise high
	 * chooses its package by market. Example: high, free true, useStoreLinks false, market Google
	 * gives the repack package. Returns null when currentEdition matches none of the three
	 * editions.
	 */
	public static String resolvePackageName(Context context, boolean free) {
		String pname = null;

		if (Settings.currentEdition == Settings.Edition.toeic) {
			if (free) {
				pname = context.getPackageName();
			} else {
				pname = "com.zalbetro.vocaicon_toeic_pro";
			}
		} else if (Settings.currentEdition == Settings.Edition.high) {
			if (free) {
				if (Settings.useStoreLinks) {
					pname = context.getPackageName();
				} else {
					if (MarketConfig.market == MarketConfig.Market.Google) {
						pname = "com.zalbetro.vocaiconrepack";
					} else {
						pname = "com.zalbetro.vocaicon";
					}
				}
			} else {
				if (MarketConfig.market == MarketConfig.Market.Google) {
					pname = "com.zalbetro.vocaiconrepack";
				} else {
					pname = "com.zalbetro.vocaicon";
				}
			}
		} else if (Settings.currentEdition == Settings.Edition.middle) {

			if (free) {
				pname = context.getPackageName();
			} else {
				pname = "com.zalbetro.vocaicon_middle_pro";
			}
		}

		return pname;
	}

	/**
	 * A free request falls back to the paid link unless useStoreLinks is true. Example: toeic with
	 * free true and useStoreLinks false returns the same link as free false. Returns null when
	 * currentEdition matches no edition.
	 */
	public static String resolveWebUrl(boolean free) {
		String url = null;

		if (Settings.currentEdition == Settings.Edition.toeic) {
			if (free && Settings.useStoreLinks) {
				url = "http://tsto.re/0000681396";
			} else {
				url = "http://tsto.re/0000680776";
			}
		} else if (Settings.currentEdition == Settings.Edition.high) {
			if (free && Settings.useStoreLinks) {
				url = "http://tsto.re/0000412889";
			} else {
				url = "http://tsto.re/0000412888";
			}
		} else if (Settings.currentEdition == Settings.Edition.middle) {
			if (free && Settings.useStoreLinks) {
				url = "http://tsto.re/0000683330";
			} else {
				url = "http://tsto.re/0000683331";
			}
		}

		return url;
	}

	/**
	 * Reports true for the first installed package whose name contains the store client's id
	 * anywhere, not only on an exact match. Returns false when the package manager is null or
	 * nothing matches.
	 */
	public static boolean isSktInstalled(Context context) {
		boolean exist = false;

		PackageManager manager = context.getPackageManager();

		if (manager != null) {
			List<ApplicationInfo> apps = manager.getInstalledApplications(0);
			int size = apps.size();

			for (int i = 0; i < size; i++) {
				if(apps.get(i).packageName.indexOf("com.skt.skaf.A000Z00040") !=-1){
					exist = true;
					break;
				}
			}
		}

		return exist;
	}

	/**
	 * Follows resolveWebUrl case by case; for the same flags, the id returned is the last path
	 * segment of the link that method gives.
	 */
	public static String resolveProductId(boolean free) {
		String pid = null;

		if (Settings.currentEdition == Settings.Edition.toeic) {
			if (free && Settings.useStoreLinks) {
				pid = "0000681396";
			} else {
				pid = "0000680776";
			}
		} else if (Settings.currentEdition == Settings.Edition.high) {
			if (free && Settings.useStoreLinks) {
				pid = "0000412889";
			} else {
				pid = "0000412888";
			}
		} else if (Settings.currentEdition == Settings.Edition.middle) {
			if (free && Settings.useStoreLinks) {
				pid = "0000683330";
			} else {
				pid = "0000683331";
			}
		}

		return pid;
	}

	/**
	 * A non-empty custom override, customStoreUrl when free and customPlayUrl when paid, is opened
	 * in place of the derived link. The free link appends the running app's package name. The paid
	 * link stays empty when currentEdition matches no edition, and then the search toast shows
	 * instead.
	 */
	private void openPlayStore(boolean free) {
		String url = "";
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		if (free) {
			if (Settings.useStoreLinks) {
				url = "https://play.google.com/store/apps/details?id=";
			} else {
				url = "https://play.google.com/store/apps/details?id=";
			}
			url += context.getPackageName();

			if (!Settings.customStoreUrl.equals("")) {
				url = Settings.customStoreUrl;
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				return;
			} else if (url == null || url.equals("")) {
				Toast.makeText(context, "마켓에서 검색해주세요", Toast.LENGTH_SHORT).show();
			} else {
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		} else {
			if (Settings.currentEdition == Settings.Edition.toeic) {
				url = "https://play.google.com/store/apps/details?id=com.zalbetro.vocaicon_toeic_pro";
			} else if (Settings.currentEdition == Settings.Edition.high) {
				url = "https://play.google.com/store/apps/details?id=com.zalbetro.vocaiconrepack";
			} else if (Settings.currentEdition == Settings.Edition.middle) {
				url = "https://play.google.com/store/apps/details?id=com.zalbetro.vocaicon_middle_pro";
			}

			if (!Settings.customPlayUrl.equals("")) {
				url = Settings.customPlayUrl;
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				return;
			} else if (url == null || url.equals("")) {
				Toast.makeText(context, "마켓에서 검색해주세요", Toast.LENGTH_SHORT).show();
			} else {
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		}
	}

    /**
     * MarketConfig.market is read at call time; any value other than Samsung, Tstore and Naver,
     * Google included, goes to openPlayStore.
     */
    public void openStore(boolean freeVer) {

		String productId = "";

        if (MarketConfig.market == MarketConfig.Market.Samsung) {
            String pname = resolvePackageName(context, freeVer);

            String uri = "samsungapps://ProductDetail/" + pname;
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            // NEW_TASK lets startActivity work when context is not an Activity, and CLEAR_TOP
            // clears activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The stopped-packages flag exists only from API 12, so it is added only above
            // HONEYCOMB (API 11).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }

			context.startActivity(intent);

        } else if (MarketConfig.market == MarketConfig.Market.Tstore) {

            // 티스토어 중복설치 확인
            if(isSktInstalled(context)) {

                Intent intent = new Intent();
                // The explicit class name sends the intent straight to the store client, which
                // gets the request through COLLAB_ACTION and the two extras set below.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                intent.setAction("COLLAB_ACTION");

                productId = resolveProductId(freeVer);

                // resolveProductId is null only when currentEdition matches no edition. The toast
                // is posted to the main looper so it also shows when openStore runs off the main
                // thread, and a failure while starting the browser is caught and logged, ending
                // the call.
                if (productId == null) {
                    try {
                        Handler handler;
                        handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(context, "상품 아이디가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
                            }
                        });

                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(resolveWebUrl(freeVer)));
                        context.startActivity(browserIntent);
	                    return;
                    } catch (Exception e) {
						e.printStackTrace();
						return;
                    }
                } else {
                    Log.i("vocaicon_debug", "TSTORE PID = " + productId);

                    // Example: pid P becomes PRODUCT_VIEW/P/0, with surrounding whitespace
                    // trimmed, and is sent as bytes in the platform default charset.
                    String origin = "PRODUCT_VIEW/" + productId.trim() + "/0";

                    intent.putExtra("com.skt.skaf.COL.URI", origin.getBytes());
                    intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

	                context.startActivity(intent);
				}
            } else {
                // Without the store client, the listing opens as a web page taken from
                // resolveWebUrl.
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(resolveWebUrl(freeVer)));

	            context.startActivity(browserIntent);
			}

        } else if(MarketConfig.market == MarketConfig.Market.Naver) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            String url = "";
            if (freeVer) {

                // With customStoreUrl empty, the link is chosen by useStoreLinks and edition and
                // opened after this branch; a non-empty value is opened at once.
                if (Settings.customStoreUrl.equals("")) {

                    if (Settings.useStoreLinks) {
                        if (Settings.currentEdition == Settings.Edition.toeic) {
                            url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=55309";
                        } else if (Settings.currentEdition == Settings.Edition.high) {
                            url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=30844";
                        } else if (Settings.currentEdition == Settings.Edition.middle) {
                            url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=56489";
                        }
                    } else {
                        if (Settings.currentEdition == Settings.Edition.toeic) {
                            url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=54941";
                        } else if (Settings.currentEdition == Settings.Edition.high) {
                            url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=31366";
                        } else if (Settings.currentEdition == Settings.Edition.middle) {
                            url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=56490";
                        }
                    }
                } else {
                    url = Settings.customStoreUrl;
	                intent.setData(Uri.parse(url));
	                context.startActivity(intent);
	                return;
                }
            } else {
                // When customPlayUrl is set, that link is opened at once.
                if (Settings.customPlayUrl.equals("")) {
                    if (Settings.currentEdition == Settings.Edition.toeic) {
                        url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=54941";
                    } else if (Settings.currentEdition == Settings.Edition.high) {
                        url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=31366";
                    } else if (Settings.currentEdition == Settings.Edition.middle) {
                        url = "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=56490";
                    }
                    // 주소만 설정하고 마켓은 열지 않음
                    intent.setData(Uri.parse(url));
                    return;
                } else {
                    url = Settings.customPlayUrl;
	                intent.setData(Uri.parse(url));
	                context.startActivity(intent);
	                return;
                }
            }

            // This line is reached only on the free path with no custom URL; url stays empty when
            // currentEdition matches no edition.
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
			openPlayStore(freeVer);
		}
	}
}
