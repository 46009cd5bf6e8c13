package com.ElneZa.MemberSuite.utility;

/**
 * Told by the picture option dialog that the user chose to delete the current picture.
 */
public interface ChangePicOptListener {
    void onDeletePicture();
}
