/*
 * Chooses a response parser for a request by testing its runtime class against a fixed sequence of
 * request types and returning a fresh parser for the first match. The categorized request type is
 * split further by its source value. A request that matches nothing, including a null request,
 * gets null.
 */
package app.parser2;

import cn.zenrevik.unkeep.base.http.ActionResult;

import request.FmCategorizedRequest;
import request.FmDetailRequest;
import request.FmFavRequest;
import request.FmIdRequest;
import request.FmInfoRequest;
import request.FmRequest;
import request.FmSimpleRequest;
import request.FmTypedRequest;
import request.FmListRequest;
import request.FmOtherRequest;
import request.FmCategoryRequest;
import request.FmByCategoryRequest;
import request.FmByLocationRequest;
import request.FmSearchRequest;
import request.HomeFmRequest;
import request.KeyedRequest;
import request.LocationListRequest;

public class ParserFactory
{
    public static ActionResult createParser(FmRequest request)
    {

        // Checks run top to bottom and the first match wins, so if one request type extends
        // another, the subtype's check has to come before its parent's.
        if (request instanceof FmSimpleRequest) {
            return new VideoFeedParser();
        }
        if (request instanceof FmIdRequest) {
            return new VideoSearchParser((FmIdRequest) request);
        }
        if (request instanceof FmListRequest) {
            return new FmListParser();
        }
        if (request instanceof FmTypedRequest) {
            return new MvListParser();
        }
        if (request instanceof FmCategorizedRequest) {
            FmCategorizedRequest r = (FmCategorizedRequest) request;
            // Comparing from the literal side means a null source falls through to the general
            // parser instead of throwing.
            if ("8".equals(r.getSource())) {
                return new EightCategoryParser(r);
            }
            return new MvUrlParser(r);
        }
        if (request instanceof FmOtherRequest) {
            return new FmOtherParser();
        }
        if (request instanceof FmCategoryRequest) {
            return new FmCategoryParser();
        }
        if (request instanceof FmByCategoryRequest) {
            return new FmByCategoryParser();
        }
        if (request instanceof LocationListRequest) {
            return new FmAllLocationParser();
        }
        if (request instanceof FmByLocationRequest) {
            return new FmByLocationParser();
        }
        if (request instanceof FmSearchRequest) {
            return new FmSearchParser();
        }
        if (request instanceof FmFavRequest) {
            // Creating a new instance on each call matters for parsers built from the request,
            // such as the keyed parser, which stores that request's key.
            return new FmFavParser((FmFavRequest) request);
        }
        if (request instanceof KeyedRequest) {
            return new KeyedBooleanParser((KeyedRequest) request);
        }
        if (request instanceof HomeFmRequest) {
            return new FmContentListParser((HomeFmRequest) request);
        }
        if (request instanceof FmDetailRequest) {
            return new FmDetailParser((FmDetailRequest) request);
        }
        if (request instanceof FmInfoRequest) {
            return new FmInfoParser((FmInfoRequest) request);
        }
        // instanceof is false for null, so a null request also reaches this return.
        return null;
    }
}
