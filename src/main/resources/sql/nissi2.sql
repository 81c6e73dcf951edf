-- NISSI2 database of the SQL Server stand-in: the shared customer register the app reads as NISSI2.dbo.zclidb.
CREATE TABLE dbo.zclidb (
    codigo varchar(50) NULL,
    nombre varchar(255) NULL,
    apellido varchar(255) NULL
);
