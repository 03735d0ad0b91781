package talrifen.tuan.model;

/**
 * Base class for message bodies that carry a file
 */

public abstract class FileMessageBody extends MessageBody {
    /**
     * Transient, so a deserialized body starts with no callback and downloaded false.
     */
    public transient MessageCallback downloadCallback =null;
    public transient boolean downloaded =false;

    /**
     * If already downloaded, the callback gets progress 100 then success at once and is not kept;
     * otherwise it is stored for later.
     */
    public void setDownloadCallback(MessageCallback downloadCallback){
        if(downloaded){
            downloadCallback.onProgress(100,null);
            downloadCallback.onSuccess();
        }else{
            this.downloadCallback =downloadCallback;
        }
    }

    //    Name of the file
    String fileName = null;
    //    Local path of the file
    String localUrl = null;
    //    Remote URL of the uploaded file
    String remoteUrl = null;
//    Share key for the file
    String secret=null;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

}
