/*
 * Fills the "retoucher" route group, which ARouter$$Root$$module_airetoucher maps to this class,
 * with the two album settings activities, each keyed by its full path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.peltaria.airetoucher.ui.AlbumBaseSettingActivity;
import com.peltaria.airetoucher.ui.AlbumSettingActivity;

import java.util.Map;

public class ARouter$$Group$$retoucher implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both entries pass the same trailing arguments to RouteMeta.build (null, -1 and
    // Integer.MIN_VALUE), so they differ only in destination class and path.
    atlas.put("/retoucher/album_base_setting_activity", RouteMeta.build(RouteType.ACTIVITY, AlbumBaseSettingActivity.class, "/retoucher/album_base_setting_activity", "retoucher", null, -1, Integer.MIN_VALUE));
    atlas.put("/retoucher/album_setting_activity", RouteMeta.build(RouteType.ACTIVITY, AlbumSettingActivity.class, "/retoucher/album_setting_activity", "retoucher", null, -1, Integer.MIN_VALUE));
  }
}
