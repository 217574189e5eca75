package oms.mmc.fortunetelling.fate.year_2020.mll.app;

/**
 * Handles the links and actions of push messages as the article screens handle theirs.
 */
public class MllPushHandler extends ArticleActionHandler {
}
