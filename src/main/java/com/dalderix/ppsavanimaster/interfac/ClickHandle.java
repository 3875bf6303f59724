package com.dalderix.ppsavanimaster.interfac;

/**
 * Callback taking a single int. What the int denotes is set by each caller.
 */
public interface ClickHandle {
    void click(int i);
}
