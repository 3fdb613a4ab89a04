-- Tables of the PDS database that ExpressionComputeUtil reads.
-- object.category: '1' an object made from a template, '2' an object with template attributes.
-- template_attribute.attr_type: '0' a plain attribute, '1' one that expressions may not use.
create table if not exists template (
	id bigint primary key,
	tenant_id bigint not null,
	name varchar(128) not null
);

create table if not exists template_attribute (
	id bigint primary key,
	tmp_id bigint not null references template(id),
	name varchar(128) not null,
	attr_type varchar(8) not null default '0'
);

create table if not exists object (
	id bigint primary key,
	tenant_id bigint not null,
	tmp_id bigint references template(id),
	name varchar(128) not null,
	category varchar(8) not null
);
