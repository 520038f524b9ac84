package kd.bos.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;

/**
 * Stand-in for the Kingdee platform's part in running this app:
 * ServiceHost FILE.sql CLASS [METHOD ARG...] runs FILE.sql on the database and creates CLASS; an upgrade
 * service is called after the SQL file on route swc, anything else by the named public method, each ARG
 * read as JSON into the parameter's type (a QFilter from [property, cp, value]). The result is printed as JSON.
 */
public class ServiceHost {

    public static void main(String[] args) throws Exception {
        File sqlFile = new File(args[0]);
        DB.execute(DBRoute.of("swc"), "RUNSCRIPT FROM '" + sqlFile.getAbsolutePath() + "' CHARSET 'UTF-8'");
        Object service = Class.forName(args[1]).getDeclaredConstructor().newInstance();
        Object result;
        if (service instanceof IUpgradeService) {
            result = ((IUpgradeService) service).afterExecuteSqlWithResult(null, null, "swc", sqlFile.getName());
        } else {
            Method method = null;
            for (Method candidate : service.getClass().getMethods()) {
                if (candidate.getName().equals(args[2]) && candidate.getParameterCount() == args.length - 3) {
                    method = candidate;
                }
            }
            Type[] types = method.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = types[i] == QFilter.class ? toQFilter(JSON.parseArray(args[i + 3])) : JSON.parseObject(args[i + 3], types[i]);
            }
            result = method.invoke(service, values);
        }
        System.out.println(JSON.toJSONString(result, SerializerFeature.WriteNonStringKeyAsString));
    }

    private static QFilter toQFilter(JSONArray filter) {
        return new QFilter(filter.getString(0), filter.getString(1), filter.get(2));
    }
}
