/*
 * Callback contract for the floating ball's six buttons, with one method per button.
 */
package game.happy.afloat;

//悬浮球按钮的回调
public interface Listener {
    void onClickBtnUser();

    void onClickAge();

    void onClickYinSi();

    void onClickKeFu();

    void onClickDaoJu();

    void onClickMoreGame();
}
