package com.ElneZa.MemberSuite.Databases.reslib;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;

import java.util.List;

/**
 * The resource library categories (table res_category_data); ResLibCategoryDao_Impl implements it.
 */
@Dao
public interface ResLibCategoryDao {

    @Insert
    void insertCategory(ResLibCatData resLibCatData);

    @Query("Delete from res_category_data")
    void deleteAllCategories();

    @Query("Select * from res_category_data")
    List<ResLibCatData> getCategories();
}
