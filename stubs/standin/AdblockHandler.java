// Stand-in server (see StandInServer): Adblock Plus rules (abp.vendor.example/abprules.zip): a zip holding
// patterns.ini, the filter list in Adblock Plus's own storage form, stamped with the time it was asked for.
package standin;

final class AdblockHandler {
    private static final String[] FILTERS = {"||click.adpartner.example^", "||ads.vendor-cdn.example^",
            "/zb2ad/show2?", "##.ad-banner", "##div[id^=\"ad_\"]"};

    private AdblockHandler() {
    }

    static StandInServer.Reply answer(Request request) throws Exception {
        StringBuilder ini = new StringBuilder("# Adblock Plus preferences\nversion=5\n\n[Subscription]\nurl=https://")
                .append(request.host).append(request.path).append("\ntitle=Stand-in filters\nlastDownload=")
                .append(System.currentTimeMillis() / 1000).append("\ndownloadStatus=synchronize_ok\n\n[Subscription filters]\n");
        for (String filter : FILTERS) ini.append(filter).append('\n');
        return StandInServer.Reply.zip("patterns.ini", ini.toString());
    }
}
