package dns;

/**
 * The outcome of one HTTP DNS lookup: code 0 when the service answered (serverCode is then its
 * own code), a negative code for a local failure; extra holds the failure's detail.
 */
public class DnsResult {
    private int code;
    private int serverCode;
    private String message;
    private String extra;
    private DomainInfo domainInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getServerCode() {
        return serverCode;
    }

    public void setServerCode(int serverCode) {
        this.serverCode = serverCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The host's addresses, or null when the lookup failed.
     */
    public DomainInfo getDomainInfo() {
        return domainInfo;
    }

    public void setDomainInfo(DomainInfo domainInfo) {
        this.domainInfo = domainInfo;
    }
}
