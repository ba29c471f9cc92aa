// Stand-in for the Fyber offer wall SDK: one wall per app, started for a user; it loads, shows
// its offers as a view over the activity's content and closes. Credits the user earns there are
// kept by the network and paid out once, in the answer to a credit request.
package com.fyber.wall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.HashMap;
import java.util.Map;

public final class FyberWall {
    public interface Listener {
        void onReady();
        void onOpened();
        void onClosed();
        /** Answer to requestCredits: what the user earned since the last answer (0 for nothing). */
        void onCredits(int amount);
        void onError(int code, String message);
    }

    public static final int ERROR_NOT_LOADED = 1;

    private static final Handler main = new Handler(Looper.getMainLooper());
    /** The network's side: credits earned and not yet paid out, per user. */
    private static final Map<String, Integer> unpaid = new HashMap<>();
    private static String placement;
    private static String user;
    private static Listener listener;
    private static boolean loaded;

    private FyberWall() {}

    public static void start(String placementName, String userId, Listener l) {
        placement = placementName;
        user = userId;
        listener = l;
        loaded = false;
    }

    /** The offers arrive later, on the main thread. */
    public static void load() {
        main.post(() -> {
            loaded = true;
            listener.onReady();
        });
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded offers; a shown wall must be loaded again before the next show. */
    public static void show(Activity activity) {
        if (!loaded) {
            listener.onError(ERROR_NOT_LOADED, "offer wall not loaded");
            return;
        }
        loaded = false;
        String owner = user;
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout wall = new LinearLayout(activity);
        wall.setOrientation(LinearLayout.VERTICAL);
        wall.setBackgroundColor(0xFFFFFFFF);
        wall.setClickable(true);
        TextView title = new TextView(activity);
        title.setText("Offers: " + placement);
        wall.addView(title);
        addOffer(wall, owner, "Install a partner app", 40);
        addOffer(wall, owner, "Answer a short survey", 15);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            content.removeView(wall);
            listener.onClosed();
        });
        wall.addView(close);
        content.addView(wall, new FrameLayout.LayoutParams(-1, -1));
        listener.onOpened();
    }

    /** An offer is completed once, by clicking it; its credits go to the wall's user. */
    private static void addOffer(LinearLayout wall, String owner, String text, int credits) {
        Button offer = new Button(wall.getContext());
        offer.setText(text + " (+" + credits + ")");
        offer.setOnClickListener(v -> {
            if (v.isEnabled()) {
                v.setEnabled(false);
                unpaid.merge(owner, credits, Integer::sum);
            }
        });
        wall.addView(offer);
    }

    /** Asks for the user's unpaid credits; the answer comes later and pays them out. */
    public static void requestCredits() {
        Listener l = listener;
        String owner = user;
        main.post(() -> {
            Integer amount = unpaid.remove(owner);
            l.onCredits(amount == null ? 0 : amount);
        });
    }
}
