// Stand-in server (see StandInServer): /so/<abi>.zip of abp.vendor.example, the Adblock Plus engine library packed for
// the asked ABI: <abi>/libadblockplus-jni.so, whose bytes name the ABI (no real engine, so its md5 is no published one).
package standin;

final class LibraryHandler {
    private LibraryHandler() {
    }

    static StandInServer.Reply answer(Request request) throws Exception {
        String abi = request.path.substring(4, request.path.length() - 4);
        return StandInServer.Reply.zip(abi + "/libadblockplus-jni.so", "stand-in adblockplus-jni for " + abi);
    }
}
