/*
 * Fills the "common" route group with two activity destinations, RnPageActivity and WebActivity,
 * each keyed by the same path it records in its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.peltaria.lib_common.ui.WebActivity;
import com.peltaria.lib_common.ui.rn.RnPageActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every path here begins with "/common/", which matches the group argument; Map.put replaces
    // any earlier entry under an equal key.
    atlas.put("/common/rn_page_activity", RouteMeta.build(RouteType.ACTIVITY, RnPageActivity.class, "/common/rn_page_activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/web_view_activity", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/common/web_view_activity", "common", null, -1, Integer.MIN_VALUE));
  }
}
