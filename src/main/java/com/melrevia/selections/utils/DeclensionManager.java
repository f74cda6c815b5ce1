package com.melrevia.selections.utils;

public class DeclensionManager {


    public static String declension(int n, String one, String few, String many) {
        // Picks a Russian plural form: 1 gives one, 2–4 give few, and everything else gives
        // many. So 21 gives one, and both 12 and 112 give many.
        if (n > 100) n = n % 100;
        if (n > 20) n = n % 10;
        switch (n) {
            case 1: return one;
            case 2:
            case 3:
            case 4: return few;
            default: return many;
        }
    }
}
