package com.arcsoft.closeli.face;

/** What the face screen shows: the person, the faces to improve, or one of those faces. */
enum Mode {
    FaceInfo,
    ImproveFaceList,
    ImproveFaceInfo
}
