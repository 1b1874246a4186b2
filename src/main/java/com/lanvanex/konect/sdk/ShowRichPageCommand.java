package com.lanvanex.konect.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a launch's rich page, if it has a url, in the app (or in the browser when the app asked
 * for that), then runs the launch task, on the main thread.
 */
class ShowRichPageCommand extends Command {
    private final String url;
    private final ExceptionSafetyRunnable launchTask;

    ShowRichPageCommand(String url, ExceptionSafetyRunnable launchTask) {
        this.url = url;
        this.launchTask = launchTask;
    }

    @Override
    void execute() {
        Sdk.getInstance().postToMainThread(new ExceptionSafetyRunnable() {
            @Override
            public void runSafety() {
                try {
                    // A null or empty url opens nothing, but the launch task still runs through
                    // the finally block.
                    if (url != null && !url.equals("")) {
                        Context context = Sdk.getInstance().getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!Sdk.getInstance().getPrefs().isOpenLinkInBrowser()) {
                            // Limiting the intent to this app's package keeps the page inside the
                            // app; without it the system may hand the url to a browser.
                            intent.setPackage(context.getPackageName());
                        }
                        context.startActivity(intent);
                    }
                } finally {
                    // In finally so that the launch task runs even when startActivity throws, e.g.
                    // when no activity matches the intent.
                    launchTask.run();
                }
            }
        });
    }
}
