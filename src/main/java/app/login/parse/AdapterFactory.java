/*
 * Picks a BytesParser for a list request by testing the request's runtime class in a fixed if-else
 * chain, and hands most parsers the request itself. Many request types share one parser:
 * SongListParser serves five types and SearchSongParser ten, so editing a shared parser changes
 * every type routed to it. Command requests and purchased requests branch again on a subtype or a
 * field. The first matching branch wins. Where a new instanceof test is added therefore decides
 * which parser a request gets if it also passes an earlier test.
 */
package app.login.parse;

import app.cgi.AlbumArtistRequest;
import app.cgi.AlbumDetailRequest;
import app.cgi.AlbumIdRequest;
import app.cgi.AlbumRequest;
import app.cgi.AlbumSearchRequest;
import cgi.AppInfoRequest;
import app.cgi.ArtistListRequest;
import app.cgi.ArtistListRequest2;
import app.cgi.ArtistSearchRequest;
import app.cgi.ArtistSongsRequest;
import app.cgi.BareRequest;
import app.cgi.BaseListRequest;
import app.cgi.BillboardIdsRequest;
import app.cgi.BillboardListRequest;
import app.cgi.BillboardRequest;
import app.cgi.BlankRequest;
import cgi.CarRecRequest;
import app.cgi.CategoryRequest;
import app.cgi.ChildrenSongListRequest;
import app.cgi.ClassifyRecommendRequest;
import app.cgi.CodeRequest;
import app.cgi.CollectRequest;
import app.cgi.CollectStatusRequest;
import app.cgi.CollectedRequest;
import app.cgi.CountAndTimestamp;
import app.cgi.CountRequest;
import app.cgi.CountedNameRequest;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyNewRequest;
import app.cgi.DailyRecommendRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.EmptyRequest;
import app.cgi.ExtraRequest;
import app.cgi.FavoriteOperation;
import app.cgi.FiveOneAlbumRequest;
import app.cgi.HiresZoneRequest;
import app.cgi.HolidaySongListRequest;
import cgi.HotSearchWordRequest;
import app.cgi.IdArrayHolder;
import app.cgi.IdValueRequest;
import app.cgi.ItemIdRequest;
import app.cgi.ItemListRequest;
import app.cgi.KeywordActionRequest;
import app.cgi.EmptyCgiRequest;
import app.cgi.LocalFavoriteOperation;
import app.cgi.LyricRequest;
import app.cgi.MusicNewRequest;
import app.cgi.NameHolder;
import app.cgi.NameOnlyRequest;
import app.cgi.NamedCountRequest;
import app.cgi.ObjectIdRequest;
import app.cgi.PageRangeHolder;
import app.cgi.PagedRequest;
import app.cgi.PagedSearchRequest;
import app.cgi.PayBarSwitchRequest;
import app.cgi.PaySwitchQualityRequest;
import app.cgi.PaySwitchRequest;
import app.cgi.PlaceholderRequest2;
import app.cgi.PlainEmptyRequest;
import app.cgi.PlainRequest;
import app.cgi.PositionRequest;
import app.cgi.PurchasedRequest;
import app.cgi.RadioMusicListRequest;
import app.cgi.RadioMusicRequest;
import app.cgi.RadioRequest;
import app.cgi.RadioRequest2;
import app.cgi.RecommendRequest;
import app.cgi.SearchAllRequest;
import app.cgi.SearchDirectRequest;
import app.cgi.SearchPlaylistRequest;
import app.cgi.SearchRadioRequest;
import app.cgi.SimpleRequest;
import app.cgi.SongIdRequest;
import app.cgi.SongIdsRequest;
import app.cgi.SongListRequest;
import app.cgi.SongListTypeRequest;
import app.cgi.SpareRequest;
import app.cgi.TagRequest;
import app.cgi.TextRequest;
import app.cgi.TextHolder;
import app.cgi.TextOnlyHolder;
import app.cgi.TimeHolder;
import app.cgi.TitledRequest;
import app.cgi.TryTokenRequest;
import app.cgi.ValueHolder;
import app.cgi.VipFeatureRequest;
import app.cgi.VipSongListRequest;
import app.cgi.VoiceTipRequest;
import app.cgi.ZoneAudioRadioMoreRequest;
import app.cgi.ZoneMusicRadioMoreRequest;

import cn.zenrevik.open.base.PurchasedType;

import command.ActionCommandRequest;
import command.CommandRequest;
import command.DataCommandRequest;
import command.NotifyCommandRequest;
import command.QueryCommandRequest;
import command.ResultCommandRequest;
import command.SimpleCommandRequest;
import command.TypedCommandRequest;

import commandparser.ActionCommandParser;
import commandparser.DataCommandParser;
import commandparser.NotifyCommandParser;
import commandparser.SimpleCommandParser;
import commandparser.SpecialCommandParser;
import commandparser.TypedCommandParser;

import app.parser.AlbumListParser;
import app.parser.AlbumPageParser;
import app.parser.AlbumListParser3;
import app.parser.AlbumListParser4;
import app.parser.AlbumParser;
import app.parser.AlbumParser2;
import app.parser.AlbumRouteParser;
import parser.AppInfoParser;
import app.parser.ArtistInfoParser;
import app.parser.ArtistListParser;
import app.parser.BandMusicListParser;
import app.parser.BillboardListParser;
import app.parser.CarPayBannerParser;
import app.parser.CarRecParser;
import app.parser.CollectStatusParser;
import parser.DailyNewParser;
import app.parser.FreeTrialListParser;
import app.parser.GuideBarParser;
import app.parser.HiResZoneParser;
import app.parser.HomeClassifyListParser;
import app.parser.HotKeyAssociationParser;
import app.parser.HotSearchWordParser;
import parser.IdValueParser;
import app.parser.KeywordParser;
import app.parser.LyricParser;
import app.parser.MusicInfoParser;
import app.parser.MusicListParser;
import app.parser.AlbumMusicListParser;
import app.parser.MusicListParser3;
import app.parser.MusicPageParser;
import app.parser.PayBarParser;
import parser.PlainEmptyParser;
import parser.PlainRequestParser;
import app.parser.PlayTokenParser;
import parser.PurchasedAlbumParser;
import parser.PurchasedSongParser;
import app.parser.RadioPageParser;
import parser.ResultCommandParser;
import app.parser.SearchDirectParser;
import app.parser.SearchSongParser;
import app.parser.SimilarSongParser;
import app.parser.SongListByPidsParser;
import app.parser.SongListInfoParser;
import app.parser.SongListParser;
import app.parser.SongListParser3;
import app.parser.SoundSceneParser;
import app.parser.StrongLoginParser;
import app.parser.SubscribeArtistParser;
import app.parser.TempUserInfoParser;
import app.parser.UserAlbumParser;
import app.parser.VipSongListParser;
import app.parser.VipFeatureParser;
import app.parser.VipStatusParser;
import parser.VoiceTipParser;
import app.parser.ZoneListParser;
import app.parser.ZoneRadioParser;

/**
 * Holds only the static create method and no state, so each call builds a new parser.
 */
public class AdapterFactory {
    //根据请求类型构建对应的解析器, 没有对应关系时返回 null
    public static BytesParser create(BaseListRequest request) {
        // The chain is checked top to bottom and the first instanceof that holds returns, so a
        // request class passing two tests only ever reaches the earlier branch; callers must check
        // the result for null before calling parse.
        if (request instanceof EmptyCgiRequest) {
            return new KeywordParser((EmptyCgiRequest) request);
        } else if (request instanceof RecommendRequest) {
            // RecommendRequest and SongIdsRequest share SimilarSongParser, so a change to it
            // affects both.
            return new SimilarSongParser(request);
        } else if (request instanceof SongListTypeRequest) {
            // SongListParser is also chosen further down for SearchPlaylistRequest,
            // ChildrenSongListRequest, HolidaySongListRequest and TagRequest.
            return new SongListParser(request);
        } else if (request instanceof PlainRequest) {
            // PlainRequest is handled by PlainRequestParser, while PlainEmptyRequest further down
            // has its own PlainEmptyParser; their relative order matters only if one type extends
            // the other.
            return new PlainRequestParser((PlainRequest) request);
        } else if (request instanceof ArtistListRequest) {
            return new ArtistListParser((ArtistListRequest) request);

        } else if (request instanceof BillboardIdsRequest) {
            // BillboardIdsRequest is tested before BillboardRequest, and the two branches give
            // different parsers.
            return new BillboardListParser((BillboardIdsRequest) request);

        } else if (request instanceof BillboardRequest || request instanceof CodeRequest) {
            // Two request types reach the same parser here, so a change to MusicPageParser affects
            // both.
            return new MusicPageParser(request);

        } else if (request instanceof RadioRequest) {
            return new RadioPageParser((RadioRequest) request);

        } else if (request instanceof RadioMusicRequest || request instanceof RadioMusicListRequest) {
            // MusicListParser3 is returned here for both radio music request types, and again for
            // MusicNewRequest further down.
            return new MusicListParser3(request);

        } else if (request instanceof AlbumArtistRequest || request instanceof AlbumSearchRequest) {
            return new AlbumPageParser(request);

        } else if (request instanceof AlbumRequest || request instanceof SongListRequest || request instanceof SearchAllRequest || request instanceof CategoryRequest || request instanceof ArtistSongsRequest || request instanceof DailyHotRequest || request instanceof DailyReviewRequest || request instanceof DailyNewRequest || request instanceof DailyDiscoveryRequest || request instanceof NameOnlyRequest) {
            // Ten request types map to SearchSongParser; adding a type to this condition routes it
            // there, but the test only runs if no earlier branch already matched that request.
            return new SearchSongParser(request);

        } else if (request instanceof SearchPlaylistRequest) {
            return new SongListParser(request);

        } else if (request instanceof RadioRequest2) {
            // ArtistListParser also serves ArtistListRequest above, where the request is cast
            // first; here it receives the request uncast.
            return new ArtistListParser(request);

        } else if (request instanceof SearchRadioRequest) {
            // RadioPageParser is shared with RadioRequest, which passes a cast request above.
            return new RadioPageParser(request);

        } else if (request instanceof LyricRequest) {
            // LyricParser is used only for LyricRequest.
            return new LyricParser(request);

        } else if (request instanceof ClassifyRecommendRequest) {
            return new HomeClassifyListParser(request);

        } else if (request instanceof ZoneAudioRadioMoreRequest) {
            return new AlbumListParser((ZoneAudioRadioMoreRequest) request);

        } else if (request instanceof HiresZoneRequest) {
            // HiResZoneParser and SoundSceneParser below are built without the request, so nothing
            // from it reaches their parse.
            return new HiResZoneParser();
        } else if (request instanceof PlaceholderRequest2) {
            return new SoundSceneParser();
        } else if (request instanceof AlbumDetailRequest) {
            return new AlbumMusicListParser((AlbumDetailRequest) request);
        } else if (request instanceof CountAndTimestamp) {
            return new CollectStatusParser((CountAndTimestamp) request);

        } else if (request instanceof BlankRequest) {
            return new ZoneListParser((BlankRequest) request);

        } else if (request instanceof VipSongListRequest) {
            return new VipSongListParser(request);

        } else if (request instanceof ValueHolder) {
            // GuideBarParser, like TempUserInfoParser and VipFeatureParser further down, is
            // created with no request argument.
            return new GuideBarParser();

        } else if (request instanceof SongIdRequest) {
            // SongIdRequest goes to SongListInfoParser, while SongIdsRequest below goes to
            // SimilarSongParser.
            return new SongListInfoParser((SongIdRequest) request);

        } else if (request instanceof NameHolder) {
            return new ArtistInfoParser((NameHolder) request);

        } else if (request instanceof SongIdsRequest) {
            return new SimilarSongParser(request);

        } else if (request instanceof ChildrenSongListRequest) {
            // ChildrenSongListRequest, HolidaySongListRequest and TagRequest each get a new
            // SongListParser built from the uncast request.
            return new SongListParser(request);

        } else if (request instanceof PlainEmptyRequest) {
            return new PlainEmptyParser((PlainEmptyRequest) request);

        } else if (request instanceof HolidaySongListRequest) {
            return new SongListParser(request);

        } else if (request instanceof IdValueRequest) {
            return new IdValueParser(request);
        } else if (request instanceof ObjectIdRequest) {
            return new AlbumParser((ObjectIdRequest) request);

        } else if (request instanceof MusicNewRequest) {
            return new MusicListParser3(request);

        } else if (request instanceof BillboardListRequest) {
            // BillboardListRequest is parsed by DailyNewParser, not BillboardListParser, which
            // serves BillboardIdsRequest.
            return new DailyNewParser((BillboardListRequest) request);

        } else if (request instanceof ItemIdRequest) {
            return new BandMusicListParser((ItemIdRequest) request);

        } else if (request instanceof CommandRequest) {
            // Command requests are narrowed once more by subtype; as in the outer chain, the first
            // subtype test that holds decides the parser.
            if (request instanceof ActionCommandRequest) {
                "CHECK".equals(((ActionCommandRequest) request).getAction());
                return new ActionCommandParser();
            }
            if (request instanceof QueryCommandRequest) {
                // Query commands reuse ActionCommandParser, so action and query responses go
                // through the same parser.
                return new ActionCommandParser();
            }
            if (request instanceof NotifyCommandRequest) {
                return new NotifyCommandParser();
            }
            // DataCommandParser and ResultCommandParser are the only command parsers built with
            // the request; the rest take no arguments.
            if (request instanceof DataCommandRequest) {
                return new DataCommandParser(request);
            }
            if (request instanceof SimpleCommandRequest) {
                return new SimpleCommandParser();
            }
            if (request instanceof TypedCommandRequest) {
                // A typed command whose getType returns 4 gets SpecialCommandParser; every other
                // type value, including 0 and negatives, falls through to TypedCommandParser.
                if (((TypedCommandRequest) request).getType() == 4) {
                    return new SpecialCommandParser();
                }
                return new TypedCommandParser();
            }
            if (request instanceof ResultCommandRequest) {
                return new ResultCommandParser((ResultCommandRequest) request);
            }
            // A CommandRequest matching none of the seven subtypes yields null rather than
            // reaching the later branches, because this branch has already been entered.
            return null;

        } else if (request instanceof ZoneMusicRadioMoreRequest) {
            return new ZoneRadioParser(request);

        } else if (request instanceof TagRequest) {
            return new SongListParser(request);

        } else if (request instanceof VoiceTipRequest) {
            return new VoiceTipParser((VoiceTipRequest) request);

        } else if (request instanceof CarRecRequest) {
            // CarRecRequest, and the following HotSearchWordRequest and AppInfoRequest, each pass
            // the cast request to a parser of their own.
            return new CarRecParser((CarRecRequest) request);

        } else if (request instanceof TextRequest) {
            return new TempUserInfoParser();

        } else if (request instanceof HotSearchWordRequest) {
            return new HotSearchWordParser((HotSearchWordRequest) request);

        } else if (request instanceof AppInfoRequest) {
            return new AppInfoParser((AppInfoRequest) request);

        } else if (request instanceof PurchasedRequest) {
            // Purchased requests are split on getPurchasedType, and SONG and ALBUM each get their
            // own parser.
            PurchasedRequest purchasedRequest = (PurchasedRequest) request;
            if (purchasedRequest.getPurchasedType() == PurchasedType.SONG) {
                return new PurchasedSongParser(request);
            }
            if (purchasedRequest.getPurchasedType() == PurchasedType.ALBUM) {
                return new PurchasedAlbumParser(request);
            }
            // Any other value of getPurchasedType, including null, returns null.
            return null;

        } else if (request instanceof TextHolder) {
            // TextHolder requests go to HotKeyAssociationParser, while TextRequest above gets
            // TempUserInfoParser without the request.
            return new HotKeyAssociationParser((TextHolder) request);

        } else if (request instanceof SpareRequest) {
            // SpareRequest is cast here, while ClassifyRecommendRequest above passes the request
            // uncast to the same HomeClassifyListParser.
            return new HomeClassifyListParser((SpareRequest) request);

        } else if (request instanceof ArtistListRequest2) {
            // ArtistListRequest2 gets a Dummy parser from Artist2ListParserHolder, not the
            // ArtistListParser used for ArtistListRequest.
            return new Artist2ListParserHolder.Dummy();
        } else if (request instanceof VipFeatureRequest) {
            return new VipFeatureParser();
        } else {
            return null;
        }
    }
}
