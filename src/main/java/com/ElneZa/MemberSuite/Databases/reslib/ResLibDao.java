package com.ElneZa.MemberSuite.Databases.reslib;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ElneZa.MemberSuite.bean.reslib.ResLibData;

import java.util.List;

/**
 * The downloaded resources of the resource library (table res_downloaded_data); ResLibDao_Impl
 * implements it.
 */
@Dao
public interface ResLibDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertResource(ResLibData resLibData);

    @Query("Delete from res_downloaded_data")
    void deleteAllDownloadedResources();

    @Query("UPDATE res_downloaded_data SET resourceFavorite = :resourceFavorite WHERE res_id =:id")
    void updateFavoriteStatus(String id, boolean resourceFavorite);

    @Query("Select * from res_downloaded_data")
    List<ResLibData> getAllDownloadedResources();

    @Query("Select res_id from res_downloaded_data")
    List<String> getDownloadedResourcesId();

    @Query("Delete from res_downloaded_data where res_id in (:ids)")
    void deleteResources(List<String> ids);
}
