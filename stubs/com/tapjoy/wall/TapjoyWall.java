// Stand-in for the Tapjoy offer wall SDK: a wall for one placement and user; it loads, shows its
// offers as a view over the activity's content and closes. It tells when the user earns credits;
// the network keeps them per user and takeCredits() pays them out once.
package com.tapjoy.wall;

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

public final class TapjoyWall {
    public interface Listener {
        void onLoaded();
        void onShown();
        void onDismissed();
        void onEarned(int credits);
        void onFailed(int code, String message);
    }

    public static final int ERROR_NO_CONTENT = 101;

    /** The network's side: credits earned and not yet paid out, per user. */
    private static final Map<String, Integer> balances = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placement;
    private final String userId;
    private final Listener listener;
    private boolean loaded;

    public TapjoyWall(String placement, String userId, Listener listener) {
        this.placement = placement;
        this.userId = userId;
        this.listener = listener;
    }

    /** The content arrives later, on the main thread. */
    public void load() {
        main.post(() -> {
            loaded = true;
            listener.onLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded content; it must be loaded again before the next show. */
    public void show(Activity activity) {
        if (!loaded) {
            listener.onFailed(ERROR_NO_CONTENT, "no content loaded for " + placement);
            return;
        }
        loaded = false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout wall = new LinearLayout(activity);
        wall.setOrientation(LinearLayout.VERTICAL);
        wall.setBackgroundColor(0xFFFFFFFF);
        wall.setClickable(true);
        TextView title = new TextView(activity);
        title.setText("Earn credits: " + placement);
        wall.addView(title);
        addOffer(wall, "Play a partner game to level 3", 30);
        addOffer(wall, "Watch a trailer", 5);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            content.removeView(wall);
            listener.onDismissed();
        });
        wall.addView(close);
        content.addView(wall, new FrameLayout.LayoutParams(-1, -1));
        listener.onShown();
    }

    /** An offer is completed once, by clicking it; its credits go to this wall's user. */
    private void addOffer(LinearLayout wall, String text, int credits) {
        Button offer = new Button(wall.getContext());
        offer.setText(text + " (+" + credits + ")");
        offer.setOnClickListener(v -> {
            if (v.isEnabled()) {
                v.setEnabled(false);
                balances.merge(userId, credits, Integer::sum);
                listener.onEarned(credits);
            }
        });
        wall.addView(offer);
    }

    /** Pays out the user's credits: each credit is given once. */
    public int takeCredits() {
        Integer amount = balances.remove(userId);
        return amount == null ? 0 : amount;
    }
}
