/*
 * Receives a GooseTopBarModel describing what the top bar should show.
 */
package cn.com.drabevia.goose.views.topbar;

public interface GooseTopbar {
    void setTopbar(GooseTopBarModel model);
}
