package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user of the app: account ids (uid, session id), names, avatar, how and whether they are
 * logged in, the bound phone, and the profile fields the login answer carries. Handed to the
 * car's system over AIDL, hence Parcelable.
 */
public class UserInfo implements Parcelable {
    /**
     * Login states; 2 is a login restored from the stored account and not yet checked with the
     * server (offline login).
     */
    public static final int STATE_LOGOUT = 0;
    public static final int LOGIN_STATUS_SUCCESS = 1;
    /** Online states. */
    public static final int STATE_OFFLINE = 0;
    public static final int STATE_ONLINE = 1;

    /** Ways to log in. Weixin and WX name the same way. */
    public static final String LOGIN_TYPE_AUTO = "auto";
    public static final String LOGIN_TYPE_NORMAL = "normal";
    public static final String LOGIN_TYPE_ACCOUNT = "account";
    public static final String LOGIN_TYPE_ID = "account";
    public static final String LOGIN_TYPE_CODE = "code";
    public static final String LOGIN_TYPE_EMAIL = "email";
    public static final String LOGIN_TYPE_PHONE = "phone";
    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_WEIBO = "weibo";
    public static final String LOGIN_TYPE_WX = "weixin";
    public static final String LOGIN_TYPE_WEIXIN = "weixin";
    public static final String LOGIN_TYPE_SKIP_VIP = "skip_vip";
    /** A login restored from the saved account counts as an automatic one. */
    public static final String DEFAULT_LOGIN_TYPE = LOGIN_TYPE_AUTO;
    public static final String DEFAULT_SOURCE = "app";

    public static final String BIND_TYPE_DEFAULT = "default";
    public static final String BIND_TYPE_MOBILE = "mobile";
    public static final String DEFAULT_BIND_TYPE = BIND_TYPE_DEFAULT;

    /** The user id of a guest, as text. */
    public static final String GUEST_USER_ID = "0";
    /** uid texts of a user who is not logged in. */
    public static final String LOGIN_NP = "0";
    public static final String UNLOGIN_UID = "0";
    public static final String DEFAULT_UID = "-1";

    private int uid;
    private String sid;
    private String sessionId;
    private String userName;
    private String nickname;
    private String password;
    private String headPic;
    private String pic300;
    private int level;
    private int state;
    private int loginState;
    private int onlineState;
    private String loginType;
    private String bindType;
    private String bindMobile;
    private String source;
    private String token;
    private String phone;
    private String nonce;
    private String tm;
    private String address;
    private String birthday;
    private String constellation;
    private String fansCnt;
    private int followCnt;
    private int gender;
    private boolean newUser;
    private String passwordQuestion;
    private String passwordAnswer;
    private String pwdEmail;
    private String pwdPhone;
    private String qq;
    private String qrCode;
    private String regTime;
    private String residentCity;
    private String resource;
    private int score;
    private String signature;
    private String sysTag;
    private VipInfo vipInfo;

    public UserInfo() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The avatar picture. */
    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Login state: {@link #STATE_LOGOUT}, or {@link #LOGIN_STATUS_SUCCESS} once logged in. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    /** {@link #STATE_ONLINE} or {@link #STATE_OFFLINE}. */
    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    /** How the user logged in, one of the LOGIN_TYPE_ values. */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setFansCnt(String fansCnt) {
        this.fansCnt = fansCnt;
    }

    public void setFollowCnt(int followCnt) {
        this.followCnt = followCnt;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public void setPasswordAnswer(String passwordAnswer) {
        this.passwordAnswer = passwordAnswer;
    }

    public void setPwdEmail(String pwdEmail) {
        this.pwdEmail = pwdEmail;
    }

    public void setPwdPhone(String pwdPhone) {
        this.pwdPhone = pwdPhone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setResidentCity(String residentCity) {
        this.residentCity = residentCity;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    /** The VIP part the login answer carries (not parcelled). */
    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    /** Same as {@link #getUserName()}. */
    public String getUsername() {
        return userName;
    }

    public void setUsername(String username) {
        this.userName = username;
    }

    /** Same as {@link #setNickname(String)}. */
    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    /** Same as {@link #setHeadPic(String)}. */
    public void setPic(String pic) {
        this.headPic = pic;
    }

    /** The avatar: the head picture, else the 300 px one. */
    public String getHeadUrl() {
        return headPic != null && !headPic.isEmpty() ? headPic : pic300;
    }

    /** Same as {@link #getHeadUrl()}. */
    public String getAvatarUrl() {
        return getHeadUrl();
    }

    /** Same as {@link #getState()}. */
    public int getLoginStatus() {
        return state;
    }

    /** Same as {@link #setState(int)}. */
    public void setLoginStatus(int loginStatus) {
        this.state = loginStatus;
    }

    /** The uid as text. */
    public String getUserId() {
        return String.valueOf(uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(sid);
        dest.writeString(sessionId);
        dest.writeString(userName);
        dest.writeString(nickname);
        dest.writeString(password);
        dest.writeString(headPic);
        dest.writeString(pic300);
        dest.writeInt(level);
        dest.writeInt(state);
        dest.writeInt(loginState);
        dest.writeInt(onlineState);
        dest.writeString(loginType);
        dest.writeString(bindType);
        dest.writeString(bindMobile);
        dest.writeString(source);
        dest.writeString(token);
        dest.writeString(phone);
        dest.writeString(nonce);
        dest.writeString(tm);
        dest.writeString(address);
        dest.writeString(birthday);
        dest.writeString(constellation);
        dest.writeString(fansCnt);
        dest.writeInt(followCnt);
        dest.writeInt(gender);
        dest.writeInt(newUser ? 1 : 0);
        dest.writeString(passwordQuestion);
        dest.writeString(passwordAnswer);
        dest.writeString(pwdEmail);
        dest.writeString(pwdPhone);
        dest.writeString(qq);
        dest.writeString(qrCode);
        dest.writeString(regTime);
        dest.writeString(residentCity);
        dest.writeString(resource);
        dest.writeInt(score);
        dest.writeString(signature);
        dest.writeString(sysTag);
    }

    protected UserInfo(Parcel in) {
        uid = in.readInt();
        sid = in.readString();
        sessionId = in.readString();
        userName = in.readString();
        nickname = in.readString();
        password = in.readString();
        headPic = in.readString();
        pic300 = in.readString();
        level = in.readInt();
        state = in.readInt();
        loginState = in.readInt();
        onlineState = in.readInt();
        loginType = in.readString();
        bindType = in.readString();
        bindMobile = in.readString();
        source = in.readString();
        token = in.readString();
        phone = in.readString();
        nonce = in.readString();
        tm = in.readString();
        address = in.readString();
        birthday = in.readString();
        constellation = in.readString();
        fansCnt = in.readString();
        followCnt = in.readInt();
        gender = in.readInt();
        newUser = in.readInt() != 0;
        passwordQuestion = in.readString();
        passwordAnswer = in.readString();
        pwdEmail = in.readString();
        pwdPhone = in.readString();
        qq = in.readString();
        qrCode = in.readString();
        regTime = in.readString();
        residentCity = in.readString();
        resource = in.readString();
        score = in.readInt();
        signature = in.readString();
        sysTag = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
