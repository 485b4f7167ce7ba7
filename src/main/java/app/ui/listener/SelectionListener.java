/*
 * Receives a chosen key; ClickActionListener passes the newly set protocol number.
 */
package app.ui.listener;

public interface SelectionListener {
    void onSelected(int position);
}
