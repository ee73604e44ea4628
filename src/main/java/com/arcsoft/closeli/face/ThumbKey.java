package com.arcsoft.closeli.face;

/** Names one face thumbnail: the account, the person, the face, and the key it is cached under. */
class ThumbKey {
    private final String unifiedId;
    private final String ownerId;
    private final String faceId;
    private final String savePath;

    ThumbKey(String unifiedId, String ownerId, String faceId, String savePath) {
        this.unifiedId = unifiedId;
        this.ownerId = ownerId;
        this.faceId = faceId;
        this.savePath = savePath;
    }

    String getUnifiedId() {
        return unifiedId;
    }

    String getOwnerId() {
        return ownerId;
    }

    String getFaceId() {
        return faceId;
    }

    String getSavePath() {
        return savePath;
    }
}
