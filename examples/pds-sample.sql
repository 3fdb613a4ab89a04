-- Sample rows for PdsCommonExample, after 004_common/src/main/resources/pds-schema.sql
insert into template(id, tenant_id, name) values (1, 1, 'pump');
insert into template_attribute(id, tmp_id, name, attr_type) values (10, 1, 'speed', '0');
insert into object(id, tenant_id, tmp_id, name, category) values (100, 1, 1, 'p1', '2');
