/*
 * Receives a tapped or long-pressed item's view and its adapter position.
 */
package photo.editor.common.listeners;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
