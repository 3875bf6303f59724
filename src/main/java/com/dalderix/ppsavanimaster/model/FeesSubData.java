package com.dalderix.ppsavanimaster.model;

/**
 * One entry of a FeesDetailsData term. No screen fills or reads its fields yet.
 */
public class FeesSubData {
}
