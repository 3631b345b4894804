package app.parser2;

import request.FmCategorizedRequest;

/**
 * Parses the play url of an MV (source "7"): the body is the url as plain text, or "url,token"
 * where the token tells which request it answers (KwVideoPlayer splits them).
 */
public class MvUrlParser extends PlainTextParser<String> {

    /**
     * The request is accepted but not used.
     */
    public MvUrlParser(FmCategorizedRequest request) {
    }

    @Override
    public void parseBody(String body, Result<String> ret) {
        ret.setData(body.trim());
    }
}
