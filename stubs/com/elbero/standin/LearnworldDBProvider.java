/*
 * Stand-in for the learnworld app's content provider (LearnworldProvider.AUTHORITY): tables music,
 * poetry and story, each keeping the row of its latest insert, as SettingProvider does.
 */
package com.elbero.standin;

import java.util.Arrays;
import java.util.List;

public class LearnworldDBProvider extends SettingProvider {

    @Override
    protected List<String> tables() {
        return Arrays.asList("music", "poetry", "story");
    }
}
