/*
 * Callbacks each fragment uses to report a pressed button, as an index, to its host activity.
 */
package com.dalvabex.russianroulette1bullet;

public interface OnSelectedButtonListener { // Обработка нажатий кнопок во фрагментах
    void onEndClickButton(int buttonIndex);
    void onSelectedFragment(int buttonIndex);
    void onGameFragment(int buttonIndex);
    void onDialogSelected(int buttonIndex);
    void onStartFragmentSelected(int buttonIndex);
}
