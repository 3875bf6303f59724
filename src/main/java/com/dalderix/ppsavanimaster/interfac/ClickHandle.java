package com.dalderix.ppsavanimaster.interfac;

/**
 * Callback taking the position of the clicked item.
 */
public interface ClickHandle {
    void click(int position);
}
